/*
 * Gives Robolectric tests helpers that launch MainActivity and ContentActivity, drive the main
 * looper, read views, tap buttons and dialog items, and gather shown text. Every activity
 * controller a helper builds is kept. After each test, resetProcessState pauses, stops and
 * destroys them in reverse order. Then, even if that teardown throws, it restores the feed URLs,
 * stops any feed server, clears singletons through reflection and zeroes the static settings.
 */
package com.briravio.walking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.about.AboutFWEquipFragment;
import com.briravio.walking.about.AboutFWHealthBMIFragment;
import com.briravio.walking.about.AboutFWHealthCaloriesFragment;
import com.briravio.walking.about.AboutFWHealthHeartRateFragment;
import com.briravio.walking.about.AboutFWHealthStepFragment;
import com.briravio.walking.health_calculator.HealthCalculatorFragment;
import com.briravio.walking.system.SettingManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's tests: starts the app's activities as the app does, and between tests puts
 * back the process-wide state (singletons, statics) that a new process would start without.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Captured when the class loads, before any serveFeeds call rewrites them, so resetStatics can
	 * put these values back.
	 */
	private static final String NEWS1 = SettingManager.news1URL;
	private static final String NEWS2 = SettingManager.news2URL;
	private static final String VIDEO = SettingManager.videoURL;

	/**
	 * Filled by startMain and startContent, and emptied of live activities only by
	 * resetProcessState.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	/**
	 * Stays null unless serveFeeds ran, and resetStatics stops the server only in that case.
	 */
	private HttpServer feedServer;

	/** Launches the app as the launcher does. */
	protected MainActivity startMain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		controllers.add(controller);
		// setup() drives the activity through create, start, resume and visible. idle() then runs
		// anything those steps posted, so the returned activity is settled.
		MainActivity activity = controller.setup().get();
		idle();
		return activity;
	}

	/** Launches the app, then opens a page as a landing menu entry does. */
	protected ContentActivity openPage(SettingManager.PageIndex page) {
		startMain();
		Intent intent = new Intent();
		// The page goes as the decimal string of its PageIndex ordinal; the fourth entry, for
		// example, becomes "3".
		intent.putExtra("type", String.valueOf(page.ordinal()));
		return startContent(intent);
	}

	protected ContentActivity startContent(Intent intent) {
		intent.setClassName("com.briravio.walking", ContentActivity.class.getName());
		ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, intent);
		controllers.add(controller);
		ContentActivity activity = controller.setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		// Runs the tasks queued on the main looper. Helpers call it after each action, so posted
		// work has run before the test checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (downloads, image loads) finish and deliver on the main looper. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls up to 100 times, 50 ms apart (about 5 seconds), and then returns without failing,
		// so the caller must check the condition itself. If done first returns true on the third
		// call, there are two sleeps.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		idle();
	}

	protected static Fragment page(ContentActivity activity) {
		// Idling first lets a pending fragment transaction commit before the lookup.
		idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
	}

	protected static <T extends View> T view(Activity activity, int id) {
		// The cast is unchecked, so asking for the wrong type fails with ClassCastException where
		// the result is assigned.
		return (T) activity.findViewById(id);
	}

	protected static <T extends View> T view(Fragment fragment, int id) {
		return (T) fragment.getView().findViewById(id);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String string(Activity activity, int id) {
		return activity.getResources().getString(id);
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** The list row view at a position, laid out as the list shows it. */
	protected static View row(ListView list, int position) {
		// Builds a new row on every call, with no view to recycle, so repeated calls never share a
		// view.
		return list.getAdapter().getView(position, null, list);
	}

	/** Picks an item of the latest list dialog, as a tap on it does. */
	protected static void chooseInDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
		idle();
	}

	protected static void pressDialogButton(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected static String latestDialogMessage() {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** How many dialogs have shown this message. */
	protected static int dialogsSaying(String message) {
		int count = 0;
		// Counts every dialog recorded as shown during the test, not only the latest, so one
		// message shown twice counts 2.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				count++;
		return count;
	}

	protected static View latestDialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.getWindow().getDecorView();
	}

	/** Every text shown under a view, to look for labels. */
	protected static String allText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is INVISIBLE or GONE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons extend TextView, so their labels are gathered too, each followed by a newline.
		if (view instanceof TextView)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * Points the feed URLs at a stand-in feed server serving root, for the rest of the test.
	 */
	protected void serveFeeds(File root) throws Exception {
		feedServer = FeedServer.start(0, root);
		String host = "http://127.0.0.1:" + feedServer.getAddress().getPort();
		// Only the host prefix is swapped and the path is kept. A URL that lacks the prefix stays
		// unchanged.
		SettingManager.news1URL = NEWS1.replace("http://www2.lcsd.gov.hk", host);
		SettingManager.news2URL = NEWS2.replace("http://www2.lcsd.gov.hk", host);
		SettingManager.videoURL = VIDEO.replace("http://www2.lcsd.gov.hk", host);
	}

	@After
	public void resetProcessState() throws Exception {
		try {
			// Newest first, so activities launched later are torn down before the ones that
			// launched them. A controller whose activity the test already finished may throw, and
			// that is ignored.
			for (int i = controllers.size() - 1; i >= 0; i--) {
				try {
					controllers.get(i).pause().stop().destroy();
				} catch (RuntimeException alreadyGone) {
					// finished or destroyed by the test
				}
			}
			idle();
		} finally {
			// Runs even when teardown throws, so the next test never inherits this test's
			// singletons or settings.
			resetStatics();
		}
	}

	private void resetStatics() throws Exception {
		if (feedServer != null)
			feedServer.stop(0);
		SettingManager.news1URL = NEWS1;
		SettingManager.news2URL = NEWS2;
		SettingManager.videoURL = VIDEO;
		// Destroying the loader lets the next LCSDApplication.onCreate initialise it again.
		ImageLoader.getInstance().destroy();
		// With a field nulled, the next accessor call builds a fresh instance, as
		// TrackItemManager.sharedManager does. The class and field names must match exactly, or
		// the lookup throws and the teardown fails.
		reset("com.briravio.walking.system.SettingManager", "sharedManager", null);
		reset("com.briravio.walking.overlay_menu.MenuItemManager", "sharedManager", null);
		reset("com.briravio.walking.location.TrackItemManager", "sharedManager", null);
		reset("com.briravio.walking.setting.InAppWallpaperManager", "instance", null);
		reset("com.briravio.walking.system.dbms.RecordDataSource", "instance", null);
		reset("com.briravio.walking.system.dbms.TrackDataSource", "instance", null);
		reset("com.briravio.walking.system.dbms.RouteDataSource", "instance", null);
		reset("com.briravio.walking.system.GPSTrackPointManager", "gpsTrackPointManager", null);
		reset("com.briravio.walking.pedometer_service.PedometerSubject", "instance", null);
		reset("com.briravio.walking.ContentActivity", "mPedometerObserverTracking", null);
		reset("com.briravio.walking.ContentActivity", "mPedometerObserverDaliy", null);
		reset("com.briravio.walking.news.NewsItemManager", "sharedManager", null);
		reset("com.briravio.walking.news.VideoItemManager", "sharedManager", null);
		// Field.set unboxes the Integer and the Float into the primitive fields, so each value
		// must match or widen to the field's type.
		reset("com.briravio.walking.walking_record.WalkingRecordFragment", "trackId", 0);
		reset("com.briravio.walking.walking_record.WalkingRecordFragment", "weight", 0f);
		HealthCalculatorFragment.flag = 0;
		AboutFWEquipFragment.backflag = AboutFWHealthBMIFragment.backflag = AboutFWHealthCaloriesFragment.backflag = 0;
		AboutFWHealthHeartRateFragment.backflag = AboutFWHealthStepFragment.backflag = 0;
		SettingManager.currentFontSize = SettingManager.FontSizeType.MEDIUM;
		SettingManager.age = 0;
		SettingManager.height = SettingManager.weight = 0;
		SettingManager.height_inch = SettingManager.weight_lbs = 0;
		SettingManager.selectedHeightUnit = SettingManager.selectedWeightUnit = 0;
	}

	private static void reset(String className, String fieldName, Object value) throws Exception {
		// getDeclaredField finds only fields declared on that class itself, not inherited ones.
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		// The target is null because every field reset here is static.
		field.set(null, value);
	}
}
