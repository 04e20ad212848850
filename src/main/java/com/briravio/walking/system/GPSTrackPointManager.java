/*
 * Keeps GPS fixes in memory in one shared list, reached through a lazily created instance. Callers
 * append points in order, read the list, and clear it. The getter returns the field itself, not a
 * copy, so a reset also empties any list a caller is still holding.
 */
package com.briravio.walking.system;

import android.location.Location;

import java.util.ArrayList;

public class GPSTrackPointManager {
	private static GPSTrackPointManager gpsTrackPointManager;
	private ArrayList<Location> treakPointList;

	public static GPSTrackPointManager getInstance() {
		synchronized (GPSTrackPointManager.class) {
			if (gpsTrackPointManager == null) {
				gpsTrackPointManager = new GPSTrackPointManager();
			}
			return gpsTrackPointManager;
		}
	}
	public GPSTrackPointManager() {
		treakPointList = new ArrayList<Location>();
	}
	public void addGPSTrackPoint(Location point){
		treakPointList.add(point);
	}
	public ArrayList<Location> getGPSTrackPoint(){
		return treakPointList;
	}
	public void reset(){
		treakPointList.clear();
	}
}
