/*
 * Lazily created shared holder of two menu lists, both built from SettingManager's type enum and
 * its parallel arrays. init must run before getList or getOverlayList return non-null, and each
 * call replaces both lists. The two loops build separate MenuItem objects with equal values, so
 * changing an entry in one list does not touch the other.
 */
package com.briravio.walking.overlay_menu;

import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;

public class MenuItemManager {
	private ArrayList<MenuItem> list;
	private ArrayList<MenuItem> overlaylist;

	static MenuItemManager sharedManager = null;

	/**
	 * Locking on the class makes concurrent first calls create only one instance.
	 */
	public static MenuItemManager sharedManager() {
		synchronized (MenuItemManager.class) {
			if (sharedManager == null) {
				sharedManager = new MenuItemManager();
			}
			return sharedManager;
		}
	}

	public ArrayList<MenuItem> getList() {
		return list;
	}
	
	public ArrayList<MenuItem> getOverlayList() {
		return overlaylist;
	}
	
	public void init() {
		list = new ArrayList<MenuItem>();
		overlaylist = new ArrayList<MenuItem>();
		
		//----- for overlay menu -------
		for(int i=0; i<SettingManager.MenuItemType.MenuItemType_Count.ordinal(); i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.itemType = SettingManager.MenuItemType.values()[i];
			menuItem.menuResName = SettingManager.menuItemName[i];
			menuItem.menuResIcon = SettingManager.menuItemIcon[i];
			menuItem.leftMenuResIcon = SettingManager.leftMenuItemIcon[i];
			overlaylist.add(menuItem);
		}
		
		for(int i=0; i<SettingManager.MenuItemType.MenuItemType_Count.ordinal(); i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.itemType = SettingManager.MenuItemType.values()[i];
			menuItem.menuResName = SettingManager.menuItemName[i];
			menuItem.menuResIcon = SettingManager.menuItemIcon[i];
			menuItem.leftMenuResIcon = SettingManager.leftMenuItemIcon[i];
			list.add(menuItem);
		}
	}

}
