/*
 * Drives the walking-record page through Robolectric, with GPS fixes, accelerometer readings and
 * real timer ticks faked by the helpers at the top. Each test opens the page, picks a track from
 * the selection dialog, and then uses the bottom buttons (left for reset, middle for start, pause
 * and resume, right for save). It checks the timer, distance, steps and kcal shown on screen, and
 * the walking record and route that saving writes. The static fixTime is shared by every test, and
 * each fix moves it forward. The rest of the file checks the refresh timer's thread across the
 * page's lifecycle, the step-counting thresholds, the "Others" dialog that adds the user's own
 * track, and preselection of the nearest track.
 */
package com.briravio.walking.walking_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.location.TrackItemManager;
import com.briravio.walking.pedometer_service.PedometerObserver.ObserverState;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.dbms.RouteDataSource;
import com.briravio.walking.system.dbms.TrackPoint;
import com.briravio.walking.system.dbms.WalkingRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WalkingRecordTest extends AppTest {

	/**
	 * Position in the track dialog that the test picks; the saved record's track id is expected to
	 * equal it.
	 */
	private static final int VICTORIA_PARK = 22;
	/**
	 * Only moves forward: each gps() call adds 2000 ms, so fixes are spaced 2 s apart in both
	 * wall-clock and elapsed-nanosecond time.
	 */
	private static long fixTime = System.currentTimeMillis();

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static LocationManager lm() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location gps(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// A 1 m accuracy, set on every fix.
		fix.setAccuracy(1);
		fixTime += 2000;
		fix.setTime(fixTime);
		fix.setElapsedRealtimeNanos(fixTime * 1000000L);
		// The shadow hands the fix to the LocationManager's listeners, and idle() runs what they
		// post before the fix is returned.
		shadowOf(lm()).simulateLocation(fix);
		idle();
		return fix;
	}

	private static Sensor accelerometer() {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// A shadow accelerometer is created and registered, so the page's pedometer has a sensor
		// to listen to.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(sensor);
		return sensor;
	}

	private static void accelerate(Sensor sensor, float... magnitudes) {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		for (float g : magnitudes)
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
					.setValues(new float[] { 0, 0, g }).setTimestamp(System.nanoTime()).build());
		idle();
	}

	/** Lets the page's refresh timer tick. */
	private static void tick(long millis) throws InterruptedException {
		// Real time has to pass because the refresh timer runs on its own thread, not on the
		// Robolectric looper; idle() then runs the UI updates it posted.
		Thread.sleep(millis);
		idle();
	}

	private static ObserverState state(ContentActivity activity) {
		return activity.getTrackingPedometerObserver().getStatus();
	}

	private static void pickTrack(ContentActivity activity, int which) {
		click(activity, R.id.btnLocationSelection);
		chooseInDialog(which);
	}

	@Test
	public void walkIsTimedMeasuredPausedResumedAndSavedWithItsRoute() throws Exception {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		assertTrue(page(activity) instanceof WalkingRecordFragment);
		String victoria = string(activity, R.string.track_victoria_park);

		click(activity, R.id.btnLocationSelection);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// 34 entries: the 33 built-in tracks followed by "Others" at index 33.
		assertEquals(34, choices.getCount());
		assertEquals(string(activity, R.string.others), choices.getAdapter().getItem(33));
		chooseInDialog(VICTORIA_PARK);
		assertEquals(victoria, text(activity, R.id.btnLocationSelection));

		SettingManager.weight = 60;
		Sensor sensor = accelerometer();
		click(activity, R.id.btnBottomMid);
		SettingManager.weight = 80; // the weight taken at Start counts
		assertEquals(ObserverState.RUNNING, state(activity));
		assertEquals(string(activity, R.string.pause), text(activity, R.id.txtBottomMid));

		Location a = gps(22.282, 114.188);
		assertTrue(activity.getTrackingPedometerObserver().getLastUpdate().isGPSAvailable);
		Location b = gps(22.283, 114.188); // ~111 m north
		// Three rises above 11.5, each after a fall below 9 (the first one counted without a
		// fall), give the 3 steps checked later.
		accelerate(sensor, 12, 8, 12, 8, 12, 8);
		tick(1200);
		assertNotEquals("00:00:00", text(activity, R.id.txtTimer));
		// The distance is cast to whole metres and covers only a to b, since c has not been sent
		// yet.
		assertEquals((int) a.distanceTo(b) + "m", text(activity, R.id.txtDistance));

		click(activity, R.id.btnBottomMid); // pause
		View record = view(activity, R.id.record);
		assertEquals(View.VISIBLE, record.getVisibility());
		long start = activity.getTrackingPedometerObserver().getStartTime();
		assertEquals(new SimpleDateFormat(string(activity, R.string.date_format)).format(new Date(start)),
				text(record, R.id.txt_start_time));
		assertEquals(victoria, text(record, R.id.location));
		// About 1.2 s of walking rounds down to 0 hours and 0 minutes.
		assertEquals("0" + string(activity, R.string.hour) + "0" + string(activity, R.string.mins), text(record, R.id.duration));
		float km = a.distanceTo(b) / 1000f;
		assertEquals(String.format("%.2f", km) + string(activity, R.string.km), text(record, R.id.distance));
		assertTrue(text(record, R.id.speed).endsWith(string(activity, R.string.kmphr)));
		assertEquals("3" + string(activity, R.string.steps), text(record, R.id.num_of_step));
		// Uses weight 60, the value taken at Start, not the later 80; with km near 0.111 this
		// gives roughly 5.2.
		assertEquals(String.format("%.2f", 47 * km * 60 / 60) + string(activity, R.string.kcal), text(record, R.id.kcal));

		gps(22.4, 114.3); // not heard while paused
		click(activity, R.id.btnBottomMid); // resume
		assertEquals(View.GONE, record.getVisibility());
		assertEquals(ObserverState.RUNNING, state(activity));
		Location c = gps(22.284, 114.188);

		click(activity, R.id.btnBottomRight); // save
		assertEquals(string(activity, R.string.record_saved), latestDialogMessage());
		WalkingRecord saved = new DBWalkingRecordManager().getLastRecord();
		assertEquals(VICTORIA_PARK, saved.getTrackID());
		// The sum covers a to b and b to c only; the far fix sent while paused is not part of the
		// saved distance.
		assertEquals(Math.round(a.distanceTo(b) + b.distanceTo(c)), saved.getDistance());
		assertEquals(3, saved.getNumOfStep());
		assertEquals(60, saved.getWeight(), 0.001);
		ArrayList<TrackPoint> route = RouteDataSource.getInstance(activity).getLastRoute();
		Location[] fixes = { a, b, c };
		// The route holds exactly a, b and c, in order, each tied to the saved record's id.
		assertEquals(3, route.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(saved.getRecordID(), route.get(i).walkingRecordId);
			assertEquals(fixes[i].getLatitude(), route.get(i).latitude, 1e-9);
			assertEquals(fixes[i].getLongitude(), route.get(i).longitude, 1e-9);
		}
		assertEquals(ObserverState.STOP, state(activity));
		assertEquals(string(activity, R.string.start), text(activity, R.id.txtBottomMid));
		// Waits for a timer tick so that the cleared counters reach the screen.
		tick(700);
		assertEquals("00:00:00", text(activity, R.id.txtTimer));
		assertEquals("0m", text(activity, R.id.txtDistance));

		// the landing popup now shows this walk
		startMain();
		assertEquals(victoria, text(latestDialogView(), R.id.location));
	}

	private static int timerThreads() throws InterruptedException {
		// java.util.Timer names its threads "Timer-N"; the wait gives a cancelled timer's thread
		// time to end before counting.
		Thread.sleep(300); // a cancelled timer's thread ends
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Timer-"))
				count++;
		return count;
	}

	@Test
	public void theRefreshTimerStopsWhileThePageIsPausedAndTicksAgainOnResume() throws Exception {
		startMain();
		int before = timerThreads();
		// The page index is passed as a decimal string in the "type" extra.
		Intent intent = new Intent().putExtra("type", String.valueOf(SettingManager.PageIndex.Walking_Records.ordinal()));
		ActivityController<ContentActivity> page = Robolectric.buildActivity(ContentActivity.class,
				intent.setClassName("com.briravio.walking", ContentActivity.class.getName())).setup();
		for (int i = 0; i < 3; i++) {
			page.pause();
			// Counts "Timer-" threads while the page is paused; each pause must bring the count
			// back to the baseline.
			assertEquals(before, timerThreads());
			page.resume();
		}
		// After three resumes exactly one extra timer thread runs, so each resume replaces the
		// timer instead of adding another.
		assertEquals(before + 1, timerThreads());
		pickTrack(page.get(), 5);
		click(page.get(), R.id.btnBottomMid);
		tick(1200);
		assertNotEquals("00:00:00", text(page.get(), R.id.txtTimer));
		page.pause().stop().destroy();
		// Destroying the page ends its timer thread.
		assertEquals(before, timerThreads());
	}

	@Test
	public void startNeedsATrackAndGpsAndSaveNeedsAStartedWalk() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		assertEquals(string(activity, R.string.select_track), text(activity, R.id.btnLocationSelection));

		// With no track chosen, Start shows a prompt and the observer stays STOP.
		click(activity, R.id.btnBottomMid);
		assertEquals(string(activity, R.string.plz_select_location), latestDialogMessage());
		assertEquals(ObserverState.STOP, state(activity));

		// Save before any Start is refused with its own message.
		click(activity, R.id.btnBottomRight);
		assertEquals(string(activity, R.string.walking_record_not_start), latestDialogMessage());

		pickTrack(activity, 0);
		// With the GPS provider off, Start is refused even though a track is chosen.
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(activity, R.id.btnBottomMid);
		assertEquals(string(activity, R.string.gps_err_not_open), latestDialogMessage());
		assertEquals(ObserverState.STOP, state(activity));
		assertEquals(string(activity, R.string.start), text(activity, R.id.txtBottomMid));
	}

	@Test
	public void pauseWithoutWeightShowsNoKcal_andResetClearsTheWalk() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		pickTrack(activity, 5);
		// Start and then pause at once, so a record shows with no movement.
		click(activity, R.id.btnBottomMid);
		click(activity, R.id.btnBottomMid);
		View record = view(activity, R.id.record);
		assertEquals(View.VISIBLE, record.getVisibility());
		// With no weight set, kcal reads "N/A" instead of a number.
		assertEquals("N/A", text(record, R.id.kcal));

		// Reset stops the walk, hides the record and clears the chosen track.
		click(activity, R.id.btnBottomLeft);
		assertEquals(ObserverState.STOP, state(activity));
		assertEquals(View.GONE, record.getVisibility());
		assertEquals(string(activity, R.string.select_track), text(activity, R.id.btnLocationSelection));
		assertEquals(string(activity, R.string.start), text(activity, R.id.txtBottomMid));
	}

	@Test
	public void aStepIsOneRiseAbove11_5AfterAFallBelow9_fromTheFirstStep() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		pickTrack(activity, 5);
		Sensor sensor = accelerometer();
		click(activity, R.id.btnBottomMid);
		// up (step), up again, half way down, up, down, up (step), down, exactly 11.5 (none)
		accelerate(sensor, 12, 13, 10, 12, 8, 12, 8, 11.5f);
		click(activity, R.id.btnBottomMid);
		// Trace: 12 counts as the first step; 13 and 10 add none (10 is not below 9); 12 again
		// adds none; 8 arms; 12 counts; 8 arms; 11.5 is not above 11.5, so the total is 2.
		assertEquals("2" + string(activity, R.string.steps), text(view(activity, R.id.record), R.id.num_of_step));
	}

	@Test
	public void othersNamesANewOwnTrackAtTheCurrentFixButNotABlankName() {
		// The fix is sent before the page opens, so a current location exists when the new track
		// is named.
		Location here = gps(22.5, 114.5);
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		String preselected = text(activity, R.id.btnLocationSelection);
		pickTrack(activity, 33); // "Others"
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.edname);

		// A name of only spaces is rejected: the track count stays 33 and the button keeps its
		// preselected text.
		name.setText("   ");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(33, TrackItemManager.sharedManager().getTotalTrackNum());
		assertEquals(preselected, text(activity, R.id.btnLocationSelection));

		pickTrack(activity, 33);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edname)).setText("My loop");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertEquals("My loop", text(activity, R.id.btnLocationSelection));
		// The new track is appended at index 33, so "Others" moves to index 34 and the dialog
		// grows to 35 entries.
		assertEquals(34, TrackItemManager.sharedManager().getTotalTrackNum());
		assertEquals("My loop", TrackItemManager.sharedManager().getTrackItem(33).getName());
		// The own track's coordinates are those of the last fix.
		assertEquals(here.getLatitude(), TrackItemManager.sharedManager().getTrackItem(33).getLatitude(), 1e-9);
		assertEquals(here.getLongitude(), TrackItemManager.sharedManager().getTrackItem(33).getLongitude(), 1e-9);

		// the own track is listed before "Others" and a walk on it is saved with its id
		click(activity, R.id.btnLocationSelection);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("My loop", choices.getAdapter().getItem(33));
		assertEquals(string(activity, R.string.others), choices.getAdapter().getItem(34));
		chooseInDialog(33);
		click(activity, R.id.btnBottomMid);
		// Save right after Start still stores the record under the own track's index.
		click(activity, R.id.btnBottomRight);
		assertEquals(33, new DBWalkingRecordManager().getLastRecord().getTrackID());
	}

	@Test
	public void othersWithoutAFixAddsNoTrack() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		pickTrack(activity, 33);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edname)).setText("My loop");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Without any fix, naming a track fails with a toast, the count stays 33 and no track is
		// selected.
		assertEquals("Cannot use current location", ShadowToast.getTextOfLatestToast());
		assertEquals(33, TrackItemManager.sharedManager().getTotalTrackNum());
		assertEquals(string(activity, R.string.select_track), text(activity, R.id.btnLocationSelection));
	}

	@Test
	public void openingWithAFixPreselectsTheNearestTrackTrackZeroIncluded() {
		// Each row is a latitude and longitude pair; standing on track 0's first point must
		// preselect track 0, so index 0 counts as a match.
		double[][] first = TrackItemManager.sharedManager().getTrackSatelliteCoordinates(0);
		gps(first[0][0], first[0][1]);
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		assertEquals(string(activity, R.string.track_sha_tin_park), text(activity, R.id.btnLocationSelection));

		double[][] victoria = TrackItemManager.sharedManager().getTrackSatelliteCoordinates(VICTORIA_PARK);
		// A second fix on Victoria Park's first point makes a newly opened page preselect that
		// track instead.
		gps(victoria[0][0], victoria[0][1]);
		activity = openPage(SettingManager.PageIndex.Walking_Records);
		assertEquals(string(activity, R.string.track_victoria_park), text(activity, R.id.btnLocationSelection));
	}
}
