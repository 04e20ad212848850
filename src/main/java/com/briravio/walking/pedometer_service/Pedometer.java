package com.briravio.walking.pedometer_service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.briravio.walking.system.GPSTrackPointManager;

/**
 * Counts steps from the accelerometer and the distance walked, in metres, from GPS fixes, and
 * reports each change to its listener. Every GPS fix of the walk is added to the route in
 * GPSTrackPointManager.
 */
public class Pedometer implements SensorEventListener, LocationListener {
	/**
	 * A step is counted when the acceleration rises above STEP_HIGH and then falls below STEP_LOW
	 * (m/s², gravity included), so one swing is counted once.
	 */
	private static final float STEP_HIGH = 11.5f;
	/**
	 * Readings of 12, 10 and 12 count one step, since 10 is not below 9.0.
	 */
	private static final float STEP_LOW = 9.0f;

	private PedometerListener listener;
	private SensorManager sensorManager;
	private LocationManager locationManager;
	private int steps;
	private float distance;
	private Location lastLocation;
	private boolean stepRising = false;
	/**
	 * Start does not clear it, so on a later walk setGPSAvailable is reported again only after the
	 * provider has been lost.
	 */
	private boolean gpsAvailable = false;

	public Pedometer(Context context, PedometerListener listener) {
		this.listener = listener;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Begins a new count and a new route.
	 */
	public void Start() {
		steps = 0;
		distance = 0;
		lastLocation = null;
		stepRising = false;
		GPSTrackPointManager.getInstance().reset();
		// The new count is reported at once, so observers take it as their starting point.
		listener.setWalkStep(steps, distance);
		listen();
	}

	public void Stop() {
		// Stop and Pause only unregister; neither clears the count.
		stopListening();
	}

	public void Pause() {
		stopListening();
	}

	public void Resume() {
		// Keeps steps, distance and lastLocation, so the first fix after resuming adds the
		// straight-line gap covered while paused.
		listen();
	}

	private void listen() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer the step count stays at 0.
		if (accelerometer != null)
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// At most one fix a second, with no minimum movement. If GPS is off here, no distance
			// is added until listen runs again.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		}
	}

	private void stopListening() {
		sensorManager.unregisterListener(this);
		locationManager.removeUpdates(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Raw values in m/s² with gravity included, so the magnitude at rest, about 9.8, lies
		// between STEP_LOW and STEP_HIGH.
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double acceleration = Math.sqrt(x * x + y * y + z * z);
		if (!stepRising && acceleration > STEP_HIGH) {
			stepRising = true;
			steps++;
			listener.setWalkStep(steps, distance);
		} else if (stepRising && acceleration < STEP_LOW) {
			stepRising = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// The first fix only marks the start; distanceTo adds metres from the next fix on.
		if (lastLocation != null)
			distance += lastLocation.distanceTo(location);
		lastLocation = location;
		GPSTrackPointManager.getInstance().addGPSTrackPoint(location);
		if (!gpsAvailable) {
			gpsAvailable = true;
			listener.setGPSAvailable();
		}
		listener.setWalkStep(steps, distance);
	}

	@Override
	public void onProviderEnabled(String provider) {
		gpsAvailable = true;
		listener.setGPSAvailable();
	}

	@Override
	public void onProviderDisabled(String provider) {
		gpsAvailable = false;
		listener.setGPSLost();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
