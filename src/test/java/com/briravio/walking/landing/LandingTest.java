/*
 * Checks the landing screen in several ways: the wallpaper, and the eight menu entries over two
 * pager pages and their survival when the activity is recreated. It also checks the label size on
 * a dense screen, that each entry starts ContentActivity on the matching page, and the popup for
 * the last stored walk. Activities are started and inspected through AppTest's helpers. PAGES
 * links each entry's tag to the fragment class it should open.
 */
package com.briravio.walking.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.MainActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWFragment;
import com.briravio.walking.equipment.EquipmentFragment;
import com.briravio.walking.health_calculator.HealthCalculatorFragment;
import com.briravio.walking.location.LocationMapHKFragment;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.news.NewsPromotionsFragment;
import com.briravio.walking.setting.SettingFragment;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.dbms.RecordDataSource;
import com.briravio.walking.system.dbms.WalkingRecord;
import com.briravio.walking.walking_record.WalkingRecordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class LandingTest extends AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Index i is both the entry's view tag and the "type" extra of the started intent, so this
	 * order must follow tags 0 to 7.
	 */
	private static final Class<?>[] PAGES = {
		AboutFWFragment.class, WalkingTrackFragment.class, WalkingRecordFragment.class,
		HealthCalculatorFragment.class, SettingFragment.class, EquipmentFragment.class,
		LocationMapHKFragment.class, NewsPromotionsFragment.class
	};

	@Test
	public void landingShowsTheWallpaperAndEightEntriesOverTwoPages() {
		MainActivity activity = startMain();
		ImageView wallpaper = view(activity, R.id.wallpaper);
		assertEquals(R.drawable.wallpaper1, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
		ViewPager pager = view(activity, R.id.menuPager);
		// The eight entries sit on two pages, so the menu pager's adapter reports 2.
		assertEquals(2, pager.getAdapter().getCount());
		String shown = allText(activity.getWindow().getDecorView());
		// Every name in SettingManager.menuItemName must appear somewhere in the window's text.
		for (int name : SettingManager.menuItemName)
			assertTrue(shown.contains(string(activity, name)));
		// no record stored yet, so no popup
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void bothMenuPagesKeepTheirEntriesWhenTheScreenIsRecreated() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate builds a new activity, so the names are read from the instance controller.get()
		// now returns.
		controller.recreate();
		String shown = allText(controller.get().getWindow().getDecorView());
		for (int name : SettingManager.menuItemName)
			assertTrue(shown.contains(string(controller.get(), name)));
		// Runs the rest of the lifecycle so the recreated activity is torn down.
		controller.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void menuLabelsAreTheFontSizeOnADenseScreen() {
		MainActivity activity = startMain();
		TextView label = view(activity, R.id.menufrontitem1);
		// getDimension returns pixels scaled for xhdpi, so the label's size must equal
		// medium_front_size after scaling.
		assertEquals(activity.getResources().getDimension(R.dimen.medium_front_size), label.getTextSize(), 0.01f);
	}

	@Test
	public void eachMenuEntryOpensItsPage() throws Exception {
		// The feeds are served from the empty temporary folder, so neither feed request finds a
		// file.
		serveFeeds(folder.getRoot());
		MainActivity activity = startMain();
		for (int i = 0; i < PAGES.length; i++) {
			View entry = activity.getWindow().getDecorView().findViewWithTag(String.valueOf(i));
			click(entry);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(String.valueOf(i), started.getStringExtra("type"));
			// startContent launches the recorded intent, and the fragment it shows must be
			// PAGES[i].
			assertEquals(PAGES[i], page(startContent(started)).getClass());
		}
		// the news and video feeds are missing from the server, so each ends with its message
		String message = string(activity, R.string.no_network_message);
		// Both failures arrive asynchronously, so the count is taken only after waiting for two
		// dialogs.
		waitFor(() -> dialogsSaying(message) == 2);
		assertEquals(2, dialogsSaying(message));
	}

	@Test
	public void lastWalkingRecordPopsUpAtStart() {
		// The record goes into the store before startMain so the popup has a walk to show.
		RecordDataSource source = new RecordDataSource(RuntimeEnvironment.getApplication());
		WalkingRecord record = new WalkingRecord();
		record.setTrackID(22);
		record.setDistance(3000);
		record.setDuration(3725);
		record.setNumOfStep(4200);
		record.setWeight(60);
		record.setDateInLong(System.currentTimeMillis());
		source.open();
		source.createRecord(record);
		source.close();

		MainActivity activity = startMain();
		View popup = latestDialogView();
		assertEquals(string(activity, R.string.track_victoria_park), text(popup, R.id.location));
		// 3725 s is 1 h 2 min 5 s, shown in whole hours and minutes as "1" hour "2" mins.
		assertEquals("1" + string(activity, R.string.hour) + "2" + string(activity, R.string.mins), text(popup, R.id.duration));
		// 3000 m is shown as 3.00 km.
		assertEquals("3.00" + string(activity, R.string.km), text(popup, R.id.distance));
		assertEquals("4200" + string(activity, R.string.steps), text(popup, R.id.num_of_step));
		// 47 kcal per km at 60 kg
		assertEquals("141.00" + string(activity, R.string.kcal), text(popup, R.id.kcal));
		click(popup.findViewById(R.id.ok));
		// Pressing ok must dismiss the popup.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
