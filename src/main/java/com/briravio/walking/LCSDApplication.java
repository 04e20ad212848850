package com.briravio.walking;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briravio.walking.setting.InAppWallpaperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the wallpaper manager and the image loader once per process, and
 * offers the connection check and message dialog the pages share.
 */
public class LCSDApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// SettingManager.getSetting works on this instance.
		new InAppWallpaperManager(this);
		// Every page may load images through ImageLoader, so it is set up here, once per process,
		// before any activity starts.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * False when no network is active, or the active one is still connecting.
	 */
	public static boolean hasConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showMessage(Context context, String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton(R.string.ok, null);
		builder.create().show();
	}
}
