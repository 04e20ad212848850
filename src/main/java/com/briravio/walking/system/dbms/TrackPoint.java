/*
 * Represents one stored route point: its row id, the walking record it belongs to, its position in
 * the walk, and the latitude and longitude copied from a Location.
 */
package com.briravio.walking.system.dbms;

import android.location.Location;

public class TrackPoint{
	public int routeId;
	public int walkingRecordId;
	public int order;
	public double latitude;
	public double longitude;
	public TrackPoint(){}
	public TrackPoint(int rid,int recordID, int index, Location point) {
		routeId = rid;
		walkingRecordId = recordID;
		order = index;
		latitude = point.getLatitude();
		longitude = point.getLongitude();
	}
	/**
	 * routeId stays 0 here. createRoute never writes it, and the database assigns rid when the row
	 * is inserted.
	 */
	public TrackPoint(int recordID, int index, Location point) {
		walkingRecordId = recordID;
		order = index;
		latitude = point.getLatitude();
		longitude = point.getLongitude();
	}
}
