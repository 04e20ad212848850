/*
 * Stand-in for Google Maps' GoogleMap (Google Play services), a map service and renderer that
 * no registry here serves. It holds its markers, polylines and camera without drawing them.
 * Its my-location layer, once enabled, takes fixes from LocationManager's GPS provider.
 * Marker.showInfoWindow asks the InfoWindowAdapter for the window and shows it on the map's
 * panel. Only the members the app calls, and getters to read what it holds.
 * Its user's taps are the methods tapMarker, tapMap and tapInfoWindow, one a touch: they call the
 * listeners the app set, as the real map does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final LocationManager locationManager;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private LatLng cameraTarget;
	private float zoom;
	private Location myLocation;
	private boolean myLocationEnabled;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private ViewGroup panel;
	private View infoWindow;
	private Marker infoWindowMarker;

	private final LocationListener myLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (myLocationChangeListener != null)
				myLocationChangeListener.onMyLocationChange(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	GoogleMap(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	void setPanel(ViewGroup panel) {
		this.panel = panel;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			cameraTarget = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
	}

	public void animateCamera(CameraUpdate update) {
		// The stub moves the camera at once; the real animateCamera moves it gradually.
		moveCamera(update);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (enabled)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myLocationListener);
		else
			locationManager.removeUpdates(myLocationListener);
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/**
	 * Returns nothing here, unlike the real addPolyline, which returns a Polyline.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	/**
	 * The adapter's window, else its contents, else a plain window with the marker's title.
	 */
	public void showInfoWindow(Marker marker) {
		hideInfoWindow(infoWindowMarker);
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null)
				window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			TextView title = new TextView(context);
			title.setText(marker.getTitle());
			window = title;
		}
		infoWindow = window;
		infoWindowMarker = marker;
		if (panel != null)
			panel.addView(window);
	}

	public void hideInfoWindow(Marker marker) {
		if (marker == null || marker != infoWindowMarker)
			return;
		if (panel != null)
			panel.removeView(infoWindow);
		infoWindow = null;
		infoWindowMarker = null;
	}

	public View getInfoWindow() {
		return infoWindow;
	}

	/** A touch on the marker: unless its listener consumes it, the marker's window opens. */
	public void tapMarker(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
			showInfoWindow(marker);
	}

	/** A touch on the map away from the markers, at the camera's target. */
	public void tapMap() {
		if (mapClickListener != null)
			mapClickListener.onMapClick(cameraTarget);
	}

	/** A touch on the info window that is shown. */
	public void tapInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
	}
}
