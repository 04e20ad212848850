package com.briravio.walking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.location.LocationMapDetailFragment;
import com.briravio.walking.system.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as the launcher does (LCSDApplication, then MainActivity) and
 * prints the text the screen shows. With -Dpage=N it then opens ContentActivity with the "type"
 * extra N, as the landing menu does, and prints that page; with -Dtrack=N it opens that track's
 * detail page from the Locations and maps page. With -Dfeeds=http://127.0.0.1:PORT the feed URLs
 * point at the stand-in feed server (stubs/feedserver).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String feeds = System.getProperty("feeds");
		if (feeds != null) {
			// The feed URLs are static fields, so they are replaced before MainActivity starts and
			// its first fetch uses the new host.
			SettingManager.news1URL = SettingManager.news1URL.replace("http://www2.lcsd.gov.hk", feeds);
			SettingManager.news2URL = SettingManager.news2URL.replace("http://www2.lcsd.gov.hk", feeds);
			SettingManager.videoURL = SettingManager.videoURL.replace("http://www2.lcsd.gov.hk", feeds);
		}
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		String page = System.getProperty("page");
		String track = System.getProperty("track");
		// A track's detail page sits under the Locations and maps page, so -Dtrack opens that page
		// first.
		if (track != null)
			page = String.valueOf(SettingManager.PageIndex.Locations_and_Map.ordinal());
		if (page != null) {
			Intent intent = new Intent(activity, ContentActivity.class);
			// The extra is the page ordinal as a String, not an int.
			intent.putExtra("type", page);
			activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
			settle();
		}
		if (track != null) {
			// as a tap on the track in a district list does
			LocationMapDetailFragment detail = new LocationMapDetailFragment();
			detail.setTrackId(Integer.parseInt(track));
			((ContentActivity) activity).changePage(detail, false);
			settle();
		}
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		print(activity.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("=== dialog ===");
				print(dialog.getWindow().getDecorView());
			}
		}
	}

	/** Runs the main looper while background work (feeds, images) comes in. */
	static void settle() throws InterruptedException {
		// This gives background threads about three seconds, idling between sleeps. The last idle
		// runs whatever they posted during the final sleep.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View view) {
		// An invisible view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() <= 0) {
			// a picture that came from a file or the network, such as a track's map
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			System.out.println("(image " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				System.out.println((view.isClickable() ? "[" + text + "]" : text));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i));
		}
	}
}
