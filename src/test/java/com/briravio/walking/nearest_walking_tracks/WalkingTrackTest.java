/*
 * Checks the nearest walking tracks page, which puts one marker per track on a map. The track
 * nearest the first GPS fix turns green and gets an info window with its latest walk. The
 * directions, bookmark, detail and history buttons act on that selection. The tests also cover
 * user-added tracks and the last saved route drawn as a polyline. fix feeds locations to the
 * shadow location manager, storeRecord writes walks through RecordDataSource, and green reads the
 * selection back from the marker icons.
 */
package com.briravio.walking.nearest_walking_tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.location.LocationMapDetailFragment;
import com.briravio.walking.location.TrackItem;
import com.briravio.walking.location.TrackItemManager;
import com.briravio.walking.location.TrackItemManager.TrackItemListType;
import com.briravio.walking.system.SettingManager.PageIndex;
import com.briravio.walking.system.dbms.RecordDataSource;
import com.briravio.walking.system.dbms.RouteDataSource;
import com.briravio.walking.system.dbms.TrackDataSource;
import com.briravio.walking.system.dbms.TrackPoint;
import com.briravio.walking.system.dbms.WalkingRecord;
import com.briravio.walking.walking_record.WalkingRecordHistoryFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WalkingTrackTest extends AppTest {

	/**
	 * Track ids, which are also marker indexes on the map.
	 */
	private static final int SHA_TIN_PARK = 0, VICTORIA_PARK = 22;
	/**
	 * JUnit makes a new instance per test, so each test starts from the current time; fix advances
	 * it by 5000 ms per location.
	 */
	private long now = System.currentTimeMillis();

	private static GoogleMap map(ContentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The track ids whose marker is green. */
	private static List<Integer> green(GoogleMap map) {
		// Marker index is taken as the track id, which assumes markers are added in track order.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < map.getMarkers().size(); i++)
			if (map.getMarkers().get(i).getIcon().getResourceId() == R.drawable.point_green)
				ids.add(i);
		return ids;
	}

	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(now += 5000);
		// the map takes at most one fix a second
		location.setElapsedRealtimeNanos(now * 1000000);
		location.setAccuracy(1);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		// idle lets the map handle the fix before the caller asserts.
		idle();
	}

	private static void storeRecord(int trackId, int distance, long date) {
		if (!RecordDataSource.isInited())
			new RecordDataSource(RuntimeEnvironment.getApplication());
		WalkingRecord record = new WalkingRecord();
		record.setTrackID(trackId);
		record.setDistance(distance);
		record.setDuration(1800);
		record.setNumOfStep(3000);
		record.setWeight(60);
		record.setDateInLong(date);
		// Every walk lasts 1800 s with 3000 steps at 60 kg; only track, distance and date vary.
		RecordDataSource.getInstance().open();
		RecordDataSource.getInstance().createRecord(record);
		RecordDataSource.getInstance().close();
	}

	private ContentActivity openTracks() {
		return openPage(PageIndex.Nearest_Fitness_Walking_Tracks);
	}

	@Test
	public void firstFixSelectsTheNearestTrackAndShowsItsLastWalk() {
		// the later walk is stored first: the window picks by date
		storeRecord(VICTORIA_PARK, 2000, now - 1000);
		storeRecord(VICTORIA_PARK, 5000, now - 100000);
		ContentActivity activity = openTracks();
		GoogleMap map = map(activity);
		// 33 default tracks, none selected and no window before the first fix.
		assertEquals(33, map.getMarkers().size());
		assertTrue(green(map).isEmpty());
		assertNull(map.getInfoWindow());

		// The fix lies beside Victoria Park's start at 22.282, 114.188.
		fix(22.2825, 114.1885);
		assertEquals(List.of(VICTORIA_PARK), green(map));
		assertEquals(22.2825, map.getCameraTarget().latitude, 1e-9);
		assertEquals(15f, map.getZoom(), 0);
		assertEquals(string(activity, R.string.track_victoria_park), text(map.getInfoWindow(), R.id.location));
		// The window uses the later walk: 2000 m is 2.00 km, 1800 s is 0 h 30 min, and 2 km in 0.5
		// h is 4.00 km/h, so the older 5000 m walk is ignored.
		assertEquals("2.00" + string(activity, R.string.km), text(map.getInfoWindow(), R.id.distance));
		assertEquals("0" + string(activity, R.string.hour) + "30" + string(activity, R.string.mins),
				text(map.getInfoWindow(), R.id.duration));
		assertEquals("4.00" + string(activity, R.string.kmphr), text(map.getInfoWindow(), R.id.speed));

		// later fixes neither move the camera nor change the selection
		fix(22.3817, 114.1876);
		// The map's own location still follows the second fix.
		assertEquals(22.3817, map.getMyLocation().getLatitude(), 1e-9);
		assertEquals(List.of(VICTORIA_PARK), green(map));
		assertEquals(22.2825, map.getCameraTarget().latitude, 1e-9);
	}

	@Test
	public void buttonsActOnTheSelectedTrack() {
		storeRecord(VICTORIA_PARK, 2000, now);
		// A walk on Sha Tin Park too, so the history count of 1 below shows it lists only the
		// selected track.
		storeRecord(SHA_TIN_PARK, 2000, now);
		ContentActivity activity = openTracks();
		fix(22.2825, 114.1885);

		click(view(page(activity), R.id.btnRLViewBottomLeft));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// saddr is the fix and daddr Victoria Park's start.
		assertEquals("http://maps.google.com/maps?saddr=22.2825,114.1885&daddr=22.282,114.188",
				intent.getDataString());

		click(view(page(activity), R.id.btnRLViewBottomRight));
		assertEquals(string(activity, R.string.bookmark_message), latestDialogMessage());
		// The bookmark list must hold exactly Victoria Park.
		List<TrackItem> bookmarks = TrackItemManager.sharedManager().getTrackItemList(TrackItemListType.BK);
		assertEquals(1, bookmarks.size());
		assertEquals(VICTORIA_PARK, bookmarks.get(0).getTrackID());

		click(view(page(activity), R.id.btnTopRight));
		assertEquals(WalkingRecordHistoryFragment.class, page(activity).getClass());
		assertEquals(1, ((ListView) view(page(activity), R.id.menuListView)).getAdapter().getCount());
	}

	@Test
	public void tappingAMarkerSelectsItAndTappingTheMapHidesItsWindow() {
		ContentActivity activity = openTracks();
		GoogleMap map = map(activity);
		fix(22.2825, 114.1885);
		Marker shaTin = map.getMarkers().get(SHA_TIN_PARK);
		// Tapping a marker moves the selection away from the track chosen by the fix.
		map.tapMarker(shaTin);
		idle();
		assertEquals(List.of(SHA_TIN_PARK), green(map));
		// no walk there: the plain window with the track's name
		assertEquals(string(activity, R.string.track_sha_tin_park), ((TextView) map.getInfoWindow()).getText().toString());

		// tapMap closes the window but keeps the green selection, which the detail button then
		// uses.
		map.tapMap();
		assertNull(map.getInfoWindow());
		assertEquals(List.of(SHA_TIN_PARK), green(map));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // the detail page then loads no map image
		click(view(page(activity), R.id.btnTopLeft));
		assertEquals(LocationMapDetailFragment.class, page(activity).getClass());
		// The detail page opens for Sha Tin Park, the tapped track.
		assertEquals(string(activity, R.string.track_sha_tin_park), text(page(activity).getView(), R.id.subTitle));
	}

	@Test
	public void ownTracksGetAMarkerButNoBookmarkOrDetailPage() {
		startMain();
		TrackItem own = new TrackItem();
		own.setName("Harbour loop");
		own.setLatitude(22.5);
		own.setLongitude(114.5);
		// add2TrackList gives the new track id 33, the next after default ids 0 to 32, so the map
		// has 34 markers.
		assertEquals(33, TrackItemManager.sharedManager().add2TrackList(own).getTrackID());
		ContentActivity activity = openTracks();
		GoogleMap map = map(activity);
		assertEquals(34, map.getMarkers().size());

		// The nearest track to (22.49, 114.49) is the own track at (22.5, 114.5).
		fix(22.49, 114.49);
		assertEquals(List.of(33), green(map));
		assertEquals("Harbour loop", ((TextView) map.getInfoWindow()).getText().toString());

		// The bookmark button refuses a non-default track with a message and stores nothing.
		click(view(page(activity), R.id.btnRLViewBottomRight));
		assertEquals(string(activity, R.string.not_deault_track), latestDialogMessage());
		assertTrue(TrackItemManager.sharedManager().getTrackItemList(TrackItemListType.BK).isEmpty());

		// The detail button also answers with a message, and the page stays on the tracks map.
		click(view(page(activity), R.id.btnTopLeft));
		assertEquals(string(activity, R.string.non_default_track), latestDialogMessage());
		assertEquals(WalkingTrackFragment.class, page(activity).getClass());
	}

	@Test
	public void directionsBookmarkAndDetailDoNothingBeforeATrackIsSelected_historyShowsEveryTrack() {
		storeRecord(VICTORIA_PARK, 2000, now);
		storeRecord(SHA_TIN_PARK, 2000, now);
		ContentActivity activity = openTracks();
		// Dialogs shown so far, so the later equal count proves the three buttons opened none.
		int dialogs = ShadowDialog.getShownDialogs().size();
		for (int button : new int[] { R.id.btnRLViewBottomLeft, R.id.btnRLViewBottomRight, R.id.btnTopLeft })
			click(view(page(activity), button));
		assertEquals(WalkingTrackFragment.class, page(activity).getClass());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(TrackItemManager.sharedManager().getTrackItemList(TrackItemListType.BK).isEmpty());

		click(view(page(activity), R.id.btnTopRight));
		// With nothing selected, the history lists both stored walks.
		assertEquals(2, ((ListView) view(page(activity), R.id.menuListView)).getAdapter().getCount());
	}

	@Test
	public void deletingAnOwnTrackRemovesThatTrackFromTheStore() {
		startMain();
		TrackItem first = new TrackItem(), second = new TrackItem();
		first.setName("Harbour loop");
		second.setName("Hill loop");
		// first is replaced by the item add2TrackList returns, and that item is what deleteTrack
		// receives.
		first = TrackItemManager.sharedManager().add2TrackList(first);
		TrackItemManager.sharedManager().add2TrackList(second);
		TrackDataSource store = TrackDataSource.getInstance();
		store.open();
		store.deleteTrack(first);
		List<TrackItem> left = store.getAllTrack();
		store.close();
		assertEquals(1, left.size());
		assertEquals("Hill loop", left.get(0).getName());
	}

	@Test
	public void lastSavedRouteIsDrawnAsOneLineInStepOrder() {
		ArrayList<TrackPoint> route = new ArrayList<TrackPoint>();
		// Points are stored out of order (steps 2, 0, 1), so the check below shows the line is
		// sorted by step.
		int[] order = { 2, 0, 1 };
		for (int step : order) {
			Location point = new Location(LocationManager.GPS_PROVIDER);
			// Step s sits at 22.28 + s/1000, so steps 0, 1 and 2 are at 22.280, 22.281 and 22.282.
			point.setLatitude(22.28 + step / 1000.0);
			point.setLongitude(114.18 + step / 1000.0);
			route.add(new TrackPoint(1, step, point));
		}
		RouteDataSource.getInstance(RuntimeEnvironment.getApplication()).createRoute(route);

		GoogleMap map = map(openTracks());
		assertEquals(1, map.getPolylines().size());
		List<LatLng> points = map.getPolylines().get(0).getPoints();
		assertEquals(3, points.size());
		for (int step = 0; step < 3; step++)
			assertEquals(22.28 + step / 1000.0, points.get(step).latitude, 1e-9);
	}
}
