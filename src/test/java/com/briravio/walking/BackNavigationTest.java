/*
 * Drives the back key through ContentActivity pages under Robolectric and checks where each press
 * lands, using the AppTest helpers to open pages, tap views and run the main looper. Back first
 * steps the page's WebView back while its history allows, then returns to the page's parent menu,
 * and on a root page finishes the activity. The last test calls MainWebClient directly: the client
 * loads links itself, closes the loading dialog once a load completes, and tags the WebView normal
 * or redirect depending on whether a load was still under way.
 */
package com.briravio.walking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briravio.walking.MainWebClient.WebView_State;
import com.briravio.walking.about.AboutFWAboutFragment;
import com.briravio.walking.about.AboutFWFragment;
import com.briravio.walking.about.AboutFWHealthFragment;
import com.briravio.walking.setting.ContactUsFragment;
import com.briravio.walking.setting.SettingFragment;
import com.briravio.walking.setting.TermConditionFragment;
import com.briravio.walking.setting.WallpaperFragment;
import com.briravio.walking.system.SettingManager.PageIndex;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BackNavigationTest extends AppTest {

	private static void pressBack(ContentActivity activity) {
		// onKeyDown must report the back key as handled, and idle() then lets any page change it
		// posted run before callers inspect the page shown.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
	}

	private static Class<?> afterBack(ContentActivity activity) {
		pressBack(activity);
		return page(activity).getClass();
	}

	private static void tap(ContentActivity activity, int id) {
		click(view(page(activity), id));
	}

	@Test
	public void backStepsTheWebViewBackThenLeavesThePage() {
		ContentActivity activity = openPage(PageIndex.About_Fitness_Walking);
		tap(activity, R.id.btnAbout);
		WebView web = ((BaseFragment) page(activity)).webView;
		// The tag tells the back handling how far to step, and marking it normal makes a back
		// press step the WebView one entry, as the goBack count below shows.
		web.setTag(WebView_State.WEBVIEW_NORMAL);
		shadowOf(web).setCanGoBack(true);

		// While the WebView reports history, back stays on the info page and only the WebView goes
		// back.
		assertEquals(AboutFWAboutFragment.class, afterBack(activity));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		shadowOf(web).setCanGoBack(false);
		// With no history left, back leaves the info page for the About menu and goBack() is not
		// called again, so the count stays at 1.
		assertEquals(AboutFWFragment.class, afterBack(activity));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The About menu is a root page, so one more back ends the activity.
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backGoesWhereEachPageSays() {
		ContentActivity settings = openPage(PageIndex.Settings);
		// Rows 3 to 5 of the settings list open these three pages in order, and each back must
		// return to the settings list before the next row is tapped.
		int[] rows = { R.id.row3, R.id.row4, R.id.row5 };
		Class<?>[] pages = { TermConditionFragment.class, ContactUsFragment.class, WallpaperFragment.class };
		for (int i = 0; i < rows.length; i++) {
			tap(settings, rows[i]);
			assertEquals(pages[i], page(settings).getClass());
			assertEquals(SettingFragment.class, afterBack(settings));
		}
		pressBack(settings);
		assertTrue(settings.isFinishing());

		ContentActivity about = openPage(PageIndex.About_Fitness_Walking);
		tap(about, R.id.btnHealth);
		// The health menu's back leads one level up to the About menu.
		assertEquals(AboutFWFragment.class, afterBack(about));

		for (PageIndex root : new PageIndex[] { PageIndex.Equipment_and_Preparation, PageIndex.Health_Calculators }) {
			ContentActivity activity = openPage(root);
			// Checked first so that isFinishing() after the press is caused by back alone.
			assertFalse(activity.isFinishing());
			pressBack(activity);
			assertTrue(root.name(), activity.isFinishing());
		}
	}

	@Test
	public void webClientHidesLoadingAndTagsLinksFollowedWhileLoadingAsRedirects() {
		ContentActivity activity = openPage(PageIndex.Settings);
		tap(activity, R.id.row3);
		WebView web = ((BaseFragment) page(activity)).webView;
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client instanceof MainWebClient);

		// from here on, each load reports its start and finish to the client
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// The dialog shown here is the one the client must close when the link's load finishes.
		activity.showLoading();
		Dialog loading = ShadowDialog.getLatestDialog();
		String link = "file:///android_asset/tnc_tc.htm";
		// Returning true means the client loads the link itself, which the last loaded URL then
		// confirms.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		idle();
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertFalse(loading.isShowing());
		assertEquals(WebView_State.WEBVIEW_NORMAL, web.getTag());

		// a link that comes while a page is still loading
		client.onPageStarted(web, "file:///android_asset/tnc.htm", null);
		String redirect = "file:///android_asset/tnc_sc.htm";
		assertTrue(client.shouldOverrideUrlLoading(web, redirect));
		assertEquals(redirect, shadowOf(web).getLastLoadedUrl());
		// onPageStarted was reported with no matching finish, so the client treats this link as a
		// redirect.
		assertEquals(WebView_State.WEBVIEW_REDIRECT, web.getTag());
		// Back over a redirect steps two entries: not checked, as Robolectric's WebView answers
		// canGoBackOrForward(-2) false whatever its history
		idle();
		// After idle() a link is tagged normal again, so the redirect mark applies only to links
		// that arrive while a load is still in progress.
		client.shouldOverrideUrlLoading(web, link);
		assertEquals(WebView_State.WEBVIEW_NORMAL, web.getTag());
	}
}
