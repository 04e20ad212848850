/*
 * Plain data holder for one menu entry's type and integer icon and name values.
 */
package com.briravio.walking.overlay_menu;

import com.briravio.walking.system.SettingManager;

public class MenuItem {
	public SettingManager.MenuItemType itemType;
	public int menuResIcon;
	public int menuResName;
	public int leftMenuResIcon;
}
