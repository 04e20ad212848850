/*
 * Exercises the Locations and Map pages: district lists of 11 tracks each, and the track detail
 * page with its distance lines and small map. It also covers the zoomable large map, bookmarks,
 * directions from a GPS fix, and the buttons to the walking records and the tracks map. Before
 * each test, serveMapImages writes two PNG sizes into a temporary folder, serves them with
 * FeedServer and points the HTTP proxy properties at that server; stopMapImages undoes both.
 * Navigation goes through back, pickRow and openVictoriaPark. loaded waits for images, and
 * storeRecord adds walks to the record store.
 */
package com.briravio.walking.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.SettingManager.PageIndex;
import com.briravio.walking.system.dbms.RecordDataSource;
import com.briravio.walking.system.dbms.WalkingRecord;
import com.briravio.walking.walking_record.WalkingRecordHistoryFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTest {

	/**
	 * Track id of Victoria Park, also the first row of the Hong Kong list.
	 */
	private static final int VICTORIA_PARK = 22;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer mapServer;

	/** Serves Victoria Park's small (6x4) and full (12x8) map images as the map site would. */
	@Before
	public void serveMapImages() throws Exception {
		for (String size : new String[] { "small", "full" }) {
			// The folders under the served root follow the path of the map image URLs, one folder
			// per size.
			File dir = new File(folder.getRoot(), "php/fitness_walking/map/" + size);
			dir.mkdirs();
			// Scale 1 gives the small 6x4 image and scale 2 the full 12x8 one; the widths 6 and 12
			// later show which was fetched.
			int scale = size.equals("small") ? 1 : 2;
			ImageIO.write(new BufferedImage(6 * scale, 4 * scale, BufferedImage.TYPE_INT_RGB), "png",
					new File(dir, "victoria_park_en.png"));
		}
		// Port 0 lets the system pick a free port, read back through getAddress() for the proxy
		// setting.
		mapServer = FeedServer.start(0, folder.getRoot());
		// the image URLs name www2.lcsd.gov.hk: reach the stand-in server as a proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mapServer.getAddress().getPort()));
	}

	@After
	public void stopMapImages() {
		// Clearing the proxy properties keeps later tests from sending HTTP to a server that has
		// been stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mapServer.stop(0);
	}

	private static void back(ContentActivity activity) {
		click(view(page(activity), R.id.btnBack));
	}

	private static void pickRow(ContentActivity activity, int position) {
		ListView list = view(page(activity), R.id.listView);
		// performItemClick takes the row view as well as its position; idle then lets the
		// resulting page switch run before the caller reads page(activity).
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** Opens Victoria Park's detail page: Hong Kong list, first row. */
	private ContentActivity openVictoriaPark() {
		ContentActivity activity = openPage(PageIndex.Locations_and_Map);
		click(view(page(activity), R.id.txtHK));
		pickRow(activity, 0);
		return activity;
	}

	private static Drawable loaded(ImageView image) throws Exception {
		// The image counts as loaded once its drawable is a BitmapDrawable rather than a
		// placeholder or nothing.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		return image.getDrawable();
	}

	private static void storeRecord(int trackId) {
		// The data source is constructed only if it is not yet inited, after which getInstance
		// returns it.
		if (!RecordDataSource.isInited())
			new RecordDataSource(RuntimeEnvironment.getApplication());
		RecordDataSource source = RecordDataSource.getInstance();
		WalkingRecord record = new WalkingRecord();
		record.setTrackID(trackId);
		// A 1000 m walk lasting 600 s on the given track, dated now.
		record.setDistance(1000);
		record.setDuration(600);
		record.setDateInLong(System.currentTimeMillis());
		source.open();
		source.createRecord(record);
		source.close();
	}

	@Test
	public void districtListsLeadToTheDetailAndLargeMapPagesAndBackAgain() throws Exception {
		ContentActivity activity = openPage(PageIndex.Locations_and_Map);
		int[] districts = { R.id.txtNT, R.id.txtKowloon, R.id.txtHK };
		int[] names = { R.string.district_nt, R.string.district_kw, R.string.district_hk };
		for (int d = 0; d < 3; d++) {
			click(view(page(activity), districts[d]));
			assertEquals(LocationMapListFragment.class, page(activity).getClass());
			assertEquals(string(activity, names[d]), text(page(activity).getView(), R.id.subTitle));
			ListView list = view(page(activity), R.id.listView);
			assertEquals(11, list.getAdapter().getCount());
			// Row i of district d is default track 11 × d + i, so NT holds 0 to 10, Kowloon 11 to
			// 21 and HK 22 to 32, making track 22 the first HK row.
			for (int i = 0; i < 11; i++)
				assertEquals(string(activity, TrackItemManager.sharedManager().getDefaultTrackResId(11 * d + i)),
						text(row(list, i), R.id.menuitem1));
			// The HK list stays open after the last pass, for pickRow below.
			if (d < 2)
				back(activity);
		}

		pickRow(activity, 0);
		View detail = page(activity).getView();
		assertEquals(LocationMapDetailFragment.class, page(activity).getClass());
		assertEquals(string(activity, R.string.track_victoria_park), text(detail, R.id.subTitle));
		// track_info is a template: dUnit and kUnit take the metre and kcal strings, and dvalue
		// and kvalue take the figures.
		String line = string(activity, R.string.track_info).replace("dUnit", string(activity, R.string.m))
				.replace("kUnit", string(activity, R.string.kcal));
		// The details are two filled lines joined together: 1400 m with 66 kcal, then 630 m with
		// 30 kcal.
		assertEquals(line.replace("dvalue", "1400").replace("kvalue", "66")
				+ line.replace("dvalue", "630").replace("kvalue", "30"), text(detail, R.id.details));
		loaded(view(page(activity), R.id.map));

		click(view(page(activity), R.id.map));
		assertEquals(LocationMapImgFragment.class, page(activity).getClass());
		TouchImageView large = view(page(activity), R.id.largeMap);
		loaded(large);
		// zoom stays between the fitted size and four times it
		large.zoom(3f, 0, 0);
		large.zoom(3f, 0, 0);
		// Two 3x zooms would give 9, which is held at the upper limit of 4.
		assertEquals(4f, large.getCurrentZoom(), 0.001f);
		large.zoom(0.01f, 0, 0);
		// 0.01 would shrink below the fitted size, so the zoom is held at 1.
		assertEquals(1f, large.getCurrentZoom(), 0.001f);

		// Each back climbs one level: large map, detail, district list, then the location map
		// page; the detail page loads its small map again on return.
		back(activity);
		assertEquals(LocationMapDetailFragment.class, page(activity).getClass());
		assertEquals(string(activity, R.string.track_victoria_park), text(page(activity).getView(), R.id.subTitle));
		loaded(view(page(activity), R.id.map));
		back(activity);
		assertEquals(LocationMapListFragment.class, page(activity).getClass());
		assertEquals(string(activity, R.string.district_hk), text(page(activity).getView(), R.id.subTitle));
		back(activity);
		assertEquals(LocationMapHKFragment.class, page(activity).getClass());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void trackRowsTakeTheFontSizeInPixels() {
		ContentActivity activity = openPage(PageIndex.Locations_and_Map);
		click(view(page(activity), R.id.txtHK));
		TextView name = row((ListView) view(page(activity), R.id.listView), 0).findViewById(R.id.menuitem1);
		// On xhdpi, getDimension gives pixels, so the row text must match the current font size
		// resource after density scaling.
		assertEquals(activity.getResources().getDimension(SettingManager.sharedManager().getCurrentFontSizeResource()),
				name.getTextSize(), 0.01f);
	}

	@Test
	public void mapImagesLoadFromTheMapSite() throws Exception {
		ContentActivity activity = openVictoriaPark();
		Drawable small = loaded(view(page(activity), R.id.map));
		// A width of 6 shows the small image was fetched here; a width of 12 below shows the full
		// one.
		assertEquals(6, ((BitmapDrawable) small).getBitmap().getWidth());
		click(view(page(activity), R.id.map));
		Drawable full = loaded(view(page(activity), R.id.largeMap));
		assertEquals(12, ((BitmapDrawable) full).getBitmap().getWidth());
	}

	@Test
	public void withoutAConnectionMapPagesShowTheNoNetworkMessageAndLoadNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the map pages find no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		ContentActivity activity = openVictoriaPark();
		String message = string(activity, R.string.no_network_message);
		// The detail page shows the message once, and opening the large map shows it a second
		// time.
		assertEquals(1, dialogsSaying(message));
		ImageView small = view(page(activity), R.id.map);
		click(small);
		assertEquals(2, dialogsSaying(message));
		ImageView large = view(page(activity), R.id.largeMap);
		// Waits and idles so any late image load would have reached the views before they are
		// checked.
		Thread.sleep(500);
		idle();
		// the small image keeps its placeholder, the large one stays empty
		assertEquals(R.drawable.bg_record, shadowOf(small.getDrawable()).getCreatedFromResId());
		assertNull(large.getDrawable());
	}

	@Test
	public void bookmarkAddsTheTrackOnceAndTheBookmarkListDeletesIt() {
		ContentActivity activity = openPage(PageIndex.Locations_and_Map);
		// With no bookmarks yet, the bookmark page shows its no_record view.
		click(view(page(activity), R.id.btnBookmark));
		assertEquals(string(activity, R.string.bookmark), text(page(activity).getView(), R.id.subTitle));
		assertEquals(View.VISIBLE, page(activity).getView().findViewById(R.id.no_record).getVisibility());
		back(activity);

		click(view(page(activity), R.id.txtHK));
		pickRow(activity, 0);
		click(view(page(activity), R.id.btnRLViewBottomRight));
		// Bookmarking twice shows the message twice, yet the list below holds the track only once.
		click(view(page(activity), R.id.btnRLViewBottomRight));
		assertEquals(2, dialogsSaying(string(activity, R.string.bookmark_message)));
		back(activity);
		// the list's own bookmark button turns it into the bookmark list
		click(view(page(activity), R.id.btnBookmark));
		assertEquals(string(activity, R.string.bookmark), text(page(activity).getView(), R.id.subTitle));
		ListView list = view(page(activity), R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals(string(activity, R.string.track_victoria_park), text(row, R.id.menuitem1));

		// Deleting the only row empties the adapter at once; reopening the bookmark page shows
		// no_record again.
		click(row.findViewById(R.id.btnDel));
		assertEquals(0, list.getAdapter().getCount());
		back(activity);
		click(view(page(activity), R.id.btnBookmark));
		assertEquals(View.VISIBLE, page(activity).getView().findViewById(R.id.no_record).getVisibility());
	}

	private static LocationManager gps() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void directionsGoFromTheCurrentFixToTheTrackStart() {
		ContentActivity activity = openVictoriaPark();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.3);
		fix.setLongitude(114.2);
		fix.setTime(System.currentTimeMillis());
		fix.setAccuracy(1);
		// simulateLocation delivers the fix to listeners, and idle lets the page take it before
		// the button is pressed.
		shadowOf(gps()).simulateLocation(fix);
		idle();
		click(view(page(activity), R.id.btnRLViewBottomLeft));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// saddr is the simulated fix and daddr the start point of Victoria Park.
		assertEquals("http://maps.google.com/maps?saddr=22.3,114.2&daddr=22.282,114.188",
				intent.getDataString());
	}

	@Test
	public void directionsNeedGpsAndAFix() {
		ContentActivity activity = openVictoriaPark();
		click(view(page(activity), R.id.btnRLViewBottomLeft)); // no fix yet
		shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS disabled the button fails again; each failure shows a toast, which gives two
		// toasts and no started activity.
		click(view(page(activity), R.id.btnRLViewBottomLeft));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Cannot use current location", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

	}

	@Test
	public void recordsAndMapButtonsOpenThePagesOfTheTrack() {
		// One walk on Victoria Park and one on track 0; the history opened from the detail page
		// lists only the first.
		storeRecord(VICTORIA_PARK);
		storeRecord(0);
		ContentActivity activity = openVictoriaPark();
		click(view(page(activity), R.id.btnTopRight));
		assertEquals(WalkingRecordHistoryFragment.class, page(activity).getClass());
		assertEquals(1, ((ListView) view(page(activity), R.id.menuListView)).getAdapter().getCount());

		// Reopening gives a fresh activity on the detail page to test the map button.
		activity = openVictoriaPark();
		click(view(page(activity), R.id.btnTopLeft));
		assertEquals(WalkingTrackFragment.class, page(activity).getClass());
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The tracks map centres on Victoria Park's start at zoom 15.
		assertEquals(22.282, map.getCameraTarget().latitude, 1e-9);
		assertEquals(114.188, map.getCameraTarget().longitude, 1e-9);
		assertEquals(15f, map.getZoom(), 0);
		List<Marker> markers = map.getMarkers();
		// Marker index equals track id: only marker 22 is green and the rest are pink.
		for (int i = 0; i < markers.size(); i++)
			assertEquals(i == VICTORIA_PARK ? R.drawable.point_green : R.drawable.point_pink,
					markers.get(i).getIcon().getResourceId());
		// The info window names the selected track.
		assertEquals(string(activity, R.string.track_victoria_park), text(map.getInfoWindow(), R.id.location));
	}
}
