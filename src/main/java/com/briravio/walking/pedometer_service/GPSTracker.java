package com.briravio.walking.pedometer_service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Tells whether GPS or the network can give a location, and gives the latest known fix.
 */
public class GPSTracker {
	/**
	 * Set only by checkProviders, so they show the state as of construction or the latest
	 * getLocation.
	 */
	public boolean isGPSEnabled = false;
	public boolean isNetworkEnabled = false;
	private LocationManager locationManager;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		checkProviders();
	}

	private void checkProviders() {
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The latest fix from GPS, else from the network; null when neither has one.
	 */
	public Location getLocation() {
		// Checked again, as a provider may have been switched since construction.
		checkProviders();
		Location location = null;
		if (isGPSEnabled)
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null && isNetworkEnabled)
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}

	public boolean canGetLocation() {
		// Uses the flags from the latest check, not a fresh one.
		return isGPSEnabled || isNetworkEnabled;
	}
}
