/*
 * Holds one equipment row: its name string id, its icon drawable id, and whether it is ticked.
 */
package com.briravio.walking.equipment;

public class EquipItem {
	public int itemNameId = 0;
	public int itemIconId = 0;
	public boolean checked = false;
}
