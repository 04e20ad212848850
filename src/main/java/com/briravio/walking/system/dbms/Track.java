package com.briravio.walking.system.dbms;

/**
 * One walking track as stored in the track table: its id, name and starting point.
 */
public class Track {
	/**
	 * Protected so subclasses can set them directly. The setters take any value, with no range
	 * check on latitude or longitude.
	 */
	protected int trackID;
	protected String name;
	protected double latitude;
	protected double longitude;

	public int getTrackID() {
		return trackID;
	}

	public void setTrackID(int trackID) {
		this.trackID = trackID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
