/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (Google Play services). Only the members the
 * app calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
