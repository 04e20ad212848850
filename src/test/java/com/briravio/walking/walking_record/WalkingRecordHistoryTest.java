/*
 * Tests the walking record history. Records stored straight into the database through
 * DBWalkingRecordManager appear newest first with their track name, distance and speed, and are
 * deleted only after the confirm dialog's OK. Each can be shared three ways, always with that
 * row's own record. Further tests run the share activity with and without an app to take its text,
 * and check the row map buttons, which behave differently for a user-added track and a built-in
 * one and lead to a history for a single track.
 */
package com.briravio.walking.walking_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.location.LocationMapDetailFragment;
import com.briravio.walking.location.TrackItem;
import com.briravio.walking.location.TrackItemManager;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.share.Facebook.FacebookShareActivity;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.dbms.WalkingRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class WalkingRecordHistoryTest extends AppTest {

	/**
	 * GregorianCalendar months count from 0, so 0 is January and 1 is February; both times use the
	 * default time zone, as the date helper does.
	 */
	private static final long JAN = new GregorianCalendar(2024, 0, 5, 8, 30).getTimeInMillis();
	private static final long FEB = new GregorianCalendar(2024, 1, 9, 18, 15).getTimeInMillis();

	private static void store(int trackId, long date) {
		WalkingRecord record = new WalkingRecord();
		record.setTrackID(trackId);
		record.setDateInLong(date);
		// 2500 and 1800 show as 2.50 km at 5.00 km/h, that is 2.5 km in half an hour, so distance
		// is in metres and duration in seconds.
		record.setDistance(2500);
		record.setDuration(1800);
		record.setNumOfStep(3000);
		record.setWeight(60);
		// Writes straight to the database, so a page opened afterwards can read the record.
		new DBWalkingRecordManager().add2List(record);
	}

	private static String date(Activity activity, long millis) {
		// Formats with the app's own date_format string, so the expected text matches the rows in
		// the current locale.
		return new SimpleDateFormat(string(activity, R.string.date_format)).format(new Date(millis));
	}

	/** The record page with two stored walks (Victoria Park in January, Sha Tin Park in February), then its history. */
	private ListView openHistoryOfTwo(ContentActivity activity) {
		// Both records are stored before the history opens, so the list holds both when it is
		// built.
		store(22, JAN);
		store(0, FEB);
		click(activity, R.id.btnHistory);
		assertTrue(page(activity) instanceof WalkingRecordHistoryFragment);
		return view(page(activity), R.id.menuListView);
	}

	@Test
	public void historyListsNewestFirstAndDeletesOnlyAfterOk() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		ListView list = openHistoryOfTwo(activity);
		// With records present, the empty-state view is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.no_record).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View top = row(list, 0);
		assertEquals(date(activity, FEB), text(top, R.id.txt_start_time));
		assertEquals(string(activity, R.string.track_sha_tin_park), text(top, R.id.location));
		assertEquals(string(activity, R.string.track_victoria_park), text(row(list, 1), R.id.location));
		// Distance and speed are printed with two decimals, each followed by its unit string.
		assertEquals("2.50" + string(activity, R.string.km), text(top, R.id.distance));
		assertEquals("5.00" + string(activity, R.string.kmphr), text(top, R.id.speed));

		click(top.findViewById(R.id.btn_del));
		assertEquals(string(activity, R.string.delete_record_message), latestDialogMessage());
		// Cancelling leaves two records both in the list and in the database.
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, new DBWalkingRecordManager().getRecordList().size());

		click(top.findViewById(R.id.btn_del));
		// OK removes the top row, February's, from the list and the database, leaving only the
		// track 22 walk.
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(string(activity, R.string.track_victoria_park), text(row(list, 0), R.id.location));
		assertEquals(1, new DBWalkingRecordManager().getRecordList().size());
		assertEquals(22, new DBWalkingRecordManager().getLastRecord().getTrackID());

		// Back returns to the record page the history was opened from.
		click(activity, R.id.btnBack);
		assertTrue(page(activity) instanceof WalkingRecordFragment);
	}

	@Test
	public void sharingARowSendsThatRowsRecord() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		ListView list = openHistoryOfTwo(activity);
		View top = row(list, 0);
		row(list, 1); // drawn last
		String shaTin = string(activity, R.string.track_sha_tin_park);
		// The share offer list's first three items must be the share array's entries, in order.
		String[] share = activity.getResources().getStringArray(R.array.share);

		click(top.findViewById(R.id.btn_share));
		ListView offers = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < 3; i++)
			assertEquals(share[i], offers.getAdapter().getItem(i));
		chooseInDialog(0); // Facebook
		// The first choice starts the share activity with the row's text in a content extra that
		// begins with its date and names its track.
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookShareActivity.class.getName(), facebook.getComponent().getClassName());
		String content = facebook.getStringExtra("content");
		assertTrue(content, content.startsWith(date(activity, FEB)));
		assertTrue(content, content.contains(shaTin));
		// January's date must be absent, so the text comes from the tapped row and not from the
		// row drawn last.
		assertFalse(content, content.contains(date(activity, JAN)));

		click(top.findViewById(R.id.btn_share));
		chooseInDialog(1); // Twitter, not installed
		// With that app missing, a toast is shown and nothing is started.
		assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		click(top.findViewById(R.id.btn_share));
		chooseInDialog(2); // Email
		// The third choice wraps, in a chooser, an ACTION_SEND that carries the same record.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		String text = String.valueOf(email.getCharSequenceExtra(Intent.EXTRA_TEXT));
		assertTrue(text, text.contains(date(activity, FEB)) && text.contains(shaTin));
		assertFalse(text, text.contains(date(activity, JAN)));
	}

	@Test
	public void facebookShareHandsTheTextToTheFacebookAppOrSaysItIsMissing() {
		Intent intent = new Intent().putExtra("content", "2024-02-09 walk");
		// No app takes plain-text sends yet, so the activity shows a toast, starts nothing and
		// finishes.
		Activity alone = Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get();
		assertEquals("Facebook app isn't found", ShadowToast.getTextOfLatestToast());
		assertTrue(alone.isFinishing());
		assertEquals(null, shadowOf(alone).getNextStartedActivity());

		ResolveInfo katana = new ResolveInfo();
		katana.activityInfo = new ActivityInfo();
		katana.activityInfo.packageName = "com.facebook.katana";
		katana.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
		// Registers a handler for plain-text ACTION_SEND under the package the activity sends to,
		// so the next instance finds it.
		shadowOf(alone.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), katana);
		Activity withApp = Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get();
		// The content extra is passed on unchanged as EXTRA_TEXT, and the activity finishes after
		// sending.
		Intent sent = shadowOf(withApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getComponent().getPackageName());
		assertEquals("2024-02-09 walk", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(withApp.isFinishing());
	}

	@Test
	public void rowMapButtonsOpenTheTrackPages_ownTrackHasNoDetailMap_trackHistoryShowsOnlyItsRecords() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Walking_Records);
		TrackItem own = new TrackItem();
		own.setName("Harbour loop");
		own.setLatitude(22.29);
		own.setLongitude(114.17);
		// add2TrackList returns the stored item, whose assigned id is then used for the February
		// record.
		own = TrackItemManager.sharedManager().add2TrackList(own);
		store(22, JAN);
		store(own.getTrackID(), FEB);
		click(activity, R.id.btnHistory);
		ListView list = view(page(activity), R.id.menuListView);
		// Row 0 belongs to the user-added track because that walk is the newer one.
		View ownRow = row(list, 0);
		assertEquals("Harbour loop", text(ownRow, R.id.location));

		click(ownRow.findViewById(R.id.location_map));
		// A user-added track has no detail map: a message is shown and the history page stays.
		assertEquals(string(activity, R.string.non_default_track_record), latestDialogMessage());
		assertTrue(page(activity) instanceof WalkingRecordHistoryFragment);

		click(ownRow.findViewById(R.id.map));
		assertTrue(page(activity) instanceof WalkingTrackFragment);
		// The nearest-tracks map is centred on the user track's coordinates.
		SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
		assertEquals(22.29, map.getMap().getCameraTarget().latitude, 1e-9);
		assertEquals(114.17, map.getMap().getCameraTarget().longitude, 1e-9);

		// Goes straight back to a fresh history page, whose rows are built again from the
		// database.
		activity.changePage(new WalkingRecordHistoryFragment(), false);
		list = view(page(activity), R.id.menuListView);
		// Row 1, the January walk on track 22, opens that track's detail page.
		click(row(list, 1).findViewById(R.id.location_map));
		assertTrue(page(activity) instanceof LocationMapDetailFragment);
		assertEquals(string(activity, R.string.track_victoria_park), text(activity, R.id.subTitle));

		// the detail page's history holds only that track's records
		click(view(page(activity), R.id.btnTopRight));
		list = view(page(activity), R.id.menuListView);
		// Only the one January record on track 22 is listed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(date(activity, JAN), text(row(list, 0), R.id.txt_start_time));

		LocationMapDetailFragment noWalks = new LocationMapDetailFragment();
		// Track 5 has no stored walks, so its history is empty and the empty-state view shows.
		noWalks.setTrackId(5);
		activity.changePage(noWalks, false);
		click(view(page(activity), R.id.btnTopRight));
		assertEquals(0, ((ListView) view(page(activity), R.id.menuListView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_record).getVisibility());
	}
}
