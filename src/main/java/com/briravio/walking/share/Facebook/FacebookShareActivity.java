package com.briravio.walking.share.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

/**
 * Hands the "content" extra to an installed Facebook app through ACTION_SEND, then finishes.
 * There is no Facebook SDK: without the app a toast says so.
 */
public class FacebookShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// With no "content" extra, the shared text is null.
		shareIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("content"));
		shareIntent.setType("text/plain");

		// MATCH_DEFAULT_ONLY lists only activities that accept CATEGORY_DEFAULT, which an implicit
		// startActivity requires.
		List<ResolveInfo> resolvedInfoList = getPackageManager().queryIntentActivities(shareIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		boolean resolved = false;
		for (ResolveInfo resolveInfo : resolvedInfoList) {
			// A package name prefix match; the first one found wins.
			if (resolveInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
				// An explicit class sends the intent straight there, with no chooser.
				shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
				resolved = true;
				break;
			}
		}

		if (resolved) {
			startActivity(shareIntent);
		} else {
			Toast.makeText(this, "Facebook app isn't found", Toast.LENGTH_LONG).show();
		}
		// Finishes on both paths; the activity never shows anything of its own.
		finish();
	}
}
