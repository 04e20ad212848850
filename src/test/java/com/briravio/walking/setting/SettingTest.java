/*
 * Exercises the Settings page and the settings it stores. Language and font size choices relabel
 * or resize the views, and after forgetAsANewProcessWould clears the in-memory copies they are
 * read back from SharedPreferences. Wallpaper choices, built in or imported from a stubbed
 * gallery, are saved under the Wallpaper key and shown on the landing screen. Other tests cover a
 * missing imported image, scrolling the wallpaper grid while paused, and the terms and contact
 * pages.
 */
package com.briravio.walking.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.MainActivity;
import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.SettingManager.FontSizeType;
import com.briravio.walking.system.SettingManager.LanguageType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

public class SettingTest extends AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContentActivity openSettings() {
		return openPage(SettingManager.PageIndex.Settings);
	}

	private static void tap(ContentActivity activity, int id) {
		// Looks the id up inside the current page fragment's view, not the whole activity.
		click(view(page(activity), id));
	}

	private static Resources in(Activity activity, Locale locale) {
		// Works on a copy of the configuration, so the activity keeps its own locale while the
		// returned resources give strings in the other language.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.setLocale(locale);
		return activity.createConfigurationContext(config).getResources();
	}

	private static SharedPreferences prefs() {
		// The same preferences file SettingManager writes to, read directly to see what was saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences(SettingManager.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Puts back what a new process starts with, so only the saved preferences carry over. */
	private static void forgetAsANewProcessWould(Activity activity) {
		// Cleared so the language seen after a restart can only come from the saved preferences.
		SettingManager.currentLanguage = null;
		SettingManager.currentFontSize = FontSizeType.MEDIUM;
		InAppWallpaperManager.getInstance().setCurrentWallpaperId(0);
		// The shared configuration is set back to English in place, because the chosen locale
		// would otherwise stay applied and hide a restart that ignored the saved language.
		Resources resources = activity.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(Locale.ENGLISH);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** Taps a wallpaper grid cell. */
	private static void pickCell(ContentActivity activity, int position) {
		GridView grid = view(page(activity), R.id.gridView);
		// The cell view is built from the adapter for the click, so the grid need not have laid
		// out its children; the cell index serves as both position and id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	/** Opens the gallery from the last cell and answers with a picked file (or cancels). */
	private static void pickFromGallery(ContentActivity activity, int result, File file) {
		// Cell 3 is the last of the four cells, the one that sends the pick intent.
		pickCell(activity, 3);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Robolectric's own media provider refuses a _data path, so a gallery app's provider
		// answers the query here
		Uri uri = Uri.parse("content://gallery.app/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		// One row whose data column holds the picked file's path, so the image is found through
		// that path.
		cursor.setResults(new Object[][] { { file.getPath() } });
		shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
		// Delivers the result for the pick intent with the given code and the gallery URI, then
		// idles so the page can act on it.
		shadowOf(activity).receiveResult(pick, result, new Intent().setData(uri));
		idle();
	}

	@Test
	public void choosingALanguageRelabelsThePageAndMenuAndSurvivesARestart() {
		ContentActivity activity = openSettings();
		tap(activity, R.id.button_language);
		// Dialog items follow LanguageType order, so the ordinal of TC selects Traditional
		// Chinese.
		chooseInDialog(LanguageType.TC.ordinal());

		Resources tc = in(activity, Locale.TRADITIONAL_CHINESE);
		// Pairs of a view id and the string that view should now show.
		int[][] labels = { { R.id.txtTitle, R.string.settings }, { R.id.language_title, R.string.language_title },
			{ R.id.font_size_label, R.string.fontsize }, { R.id.terms_conditions, R.string.terms_conditions },
			{ R.id.contact_us, R.string.contact_us }, { R.id.wallpaper, R.string.wallpaper },
			{ R.id.btnBack, R.string.menuback }, { R.id.button_language, R.string.language } };
		View settings = page(activity).getView();
		for (int[] label : labels)
			assertEquals(tc.getString(label[1]), text(settings, label[0]));
		ListView menu = view(activity, R.id.menuListView);
		// Makes sure the loop below cannot pass with no rows drawn.
		assertTrue(menu.getChildCount() > 0);
		for (int i = 0; i < menu.getChildCount(); i++)
			assertEquals(tc.getString(SettingManager.menuItemName[i]), text(menu.getChildAt(i), R.id.overlayMenuItem));
		assertEquals(tc.getString(R.string.content), text(activity.overlayMenuFragment.getView(), R.id.txtContent));

		forgetAsANewProcessWould(activity);
		// The main activity is started afresh after the in-memory settings were cleared.
		MainActivity restarted = startMain();
		assertEquals(LanguageType.TC, SettingManager.currentLanguage);
		// The walking records label must appear in Traditional Chinese somewhere in the landing
		// screen's view tree.
		assertTrue(allText(restarted.getWindow().getDecorView()).contains(tc.getString(R.string.walking_records)));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void fontSizeResizesThePageAndIsKeptAfterARestart() {
		ContentActivity activity = openSettings();
		// Read once and reused, so each choice must resize this same view in place.
		TextView title = view(page(activity), R.id.txtTitle);
		// Dialog positions 0, 1 and 2 are large, medium and small; the loop ends on small, which
		// the check after the restart expects.
		int[] dimens = { R.dimen.large_front_size, R.dimen.medium_front_size, R.dimen.small_front_size };
		int[] names = { R.string.large, R.string.medium, R.string.small };
		for (int i = 0; i < dimens.length; i++) {
			tap(activity, R.id.button_fontsize);
			chooseInDialog(i);
			assertEquals(activity.getResources().getDimension(dimens[i]), title.getTextSize(), 0.01f);
			assertEquals(string(activity, names[i]), text(page(activity).getView(), R.id.button_fontsize));
		}

		forgetAsANewProcessWould(activity);
		activity = openSettings();
		assertEquals(FontSizeType.SMALL, SettingManager.currentFontSize);
		title = view(page(activity), R.id.txtTitle);
		assertEquals(activity.getResources().getDimension(R.dimen.small_front_size), title.getTextSize(), 0.01f);
		assertEquals(string(activity, R.string.small), text(page(activity).getView(), R.id.button_fontsize));
	}

	@Test
	public void builtInWallpaperIsSavedAndShownOnTheLandingScreen() {
		ContentActivity activity = openSettings();
		// row5 opens the wallpaper page.
		tap(activity, R.id.row5);
		assertEquals(WallpaperFragment.class, page(activity).getClass());
		// Cell 2 is saved as 2 and shown on the landing screen as wallpaper3; the default of -1
		// tells a missing key apart from a saved one.
		pickCell(activity, 2);
		assertEquals(2, prefs().getInt("Wallpaper", -1));

		forgetAsANewProcessWould(activity);
		ImageView wallpaper = view(startMain(), R.id.wallpaper);
		assertEquals(R.drawable.wallpaper3, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void galleryImageBecomesTheWallpaperUnlessCancelledUntilABuiltInOneIsChosen() throws Exception {
		File png = folder.newFile("walk.png");
		Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentActivity activity = openSettings();
		tap(activity, R.id.row5);
		// Cell 1 comes first so the cancelled pick has a saved choice to leave alone.
		pickCell(activity, 1);
		// backing out of the gallery changes nothing
		pickFromGallery(activity, Activity.RESULT_CANCELED, png);
		assertEquals(1, InAppWallpaperManager.getInstance().getCurrentWallpaperId());
		assertEquals(1, prefs().getInt("Wallpaper", -1));

		pickFromGallery(activity, Activity.RESULT_OK, png);
		// An accepted gallery image is saved as 3, the index of the gallery cell.
		assertEquals(3, prefs().getInt("Wallpaper", -1));

		forgetAsANewProcessWould(activity);
		ImageView wallpaper = view(startMain(), R.id.wallpaper);
		// The imported image is cropped to fill the view, and its centre pixel is the red of the
		// 60 by 40 file.
		assertEquals(ImageView.ScaleType.CENTER_CROP, wallpaper.getScaleType());
		Bitmap shown = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		// a built-in wallpaper drops the imported image
		File imported = new File(InAppWallpaperManager.getInstance().getPath(), "wallpaper4.png");
		assertTrue(imported.exists());
		// The old activity is still on the wallpaper page, so cell 0 can be picked there.
		pickCell(activity, 0);
		assertFalse(imported.exists());
		assertEquals(0, prefs().getInt("Wallpaper", -1));
	}

	@Test
	public void landingStartsWhenTheImportedWallpaperIsGone() {
		// the imported image lives in a cache folder, which the system may clear
		prefs().edit().putInt("Wallpaper", 3).commit();
		// With 3 saved and no image file, the landing screen still starts, and its drawable holds
		// no bitmap.
		ImageView wallpaper = view(startMain(), R.id.wallpaper);
		assertNull(((BitmapDrawable) wallpaper.getDrawable()).getBitmap());
		// the built-in ones are never written to that folder
		assertNull(InAppWallpaperManager.getInstance().getWallpaperFullSizeByPosition(0));
	}

	@Test
	public void wallpaperGridScrollsWhilePausedButShown() {
		// paused under another window in split screen, the grid still lays out and scrolls
		startMain();
		// The test keeps the controller so it can pause and resume the page around the scroll.
		ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
			new Intent().putExtra("type", String.valueOf(SettingManager.PageIndex.Settings.ordinal()))).setup();
		ContentActivity activity = controller.get();
		tap(activity, R.id.row5);
		GridView grid = view(page(activity), R.id.gridView);
		// one row shows, the last cell is below it
		grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, grid.getWidth(), 110);
		controller.pause();
		// Scrolling 50 pixels while paused must not fail, and the adapter still holds its four
		// cells after resuming.
		grid.scrollListBy(50);
		controller.resume();
		assertEquals(4, grid.getAdapter().getCount());
		// Runs the lifecycle to its end so the activity does not outlive the test.
		controller.pause().stop().destroy();
	}

	@Test
	public void termsFollowTheLanguageAndTermsAndContactGoBackToSettings() {
		ContentActivity activity = openSettings();
		// The version label is fixed text.
		assertEquals("Version 1.0", text(page(activity).getView(), R.id.lblVersion));
		// Asset name suffix by LanguageType ordinal; English uses tnc.htm with no suffix.
		String[] suffix = { "", "_tc", "_sc" };
		for (LanguageType language : LanguageType.values()) {
			// The language changes while Settings is showing, so each time the terms page opens it
			// must use the current language.
			SettingManager.sharedManager().changeLanguage(language);
			tap(activity, R.id.row3);
			TermConditionFragment terms = (TermConditionFragment) page(activity);
			assertEquals("file:///android_asset/tnc" + suffix[language.ordinal()] + ".htm",
				shadowOf(terms.webView).getLastLoadedUrl());
			// The terms page's back button returns to Settings, so the next pass can tap row3
			// again.
			tap(activity, R.id.btnBack);
			assertEquals(SettingFragment.class, page(activity).getClass());
		}
		// row4 opens the contact page, whose back button also returns to Settings.
		tap(activity, R.id.row4);
		assertEquals(ContactUsFragment.class, page(activity).getClass());
		tap(activity, R.id.btnBack);
		assertEquals(SettingFragment.class, page(activity).getClass());
	}
}
