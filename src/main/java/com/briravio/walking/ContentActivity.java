/*
 * Hosts one content page at a time in the contentfragment container, picked at start from the
 * numeric "type" extra, and slides the overlay menu in and out over it. The menu's position is its
 * leftMargin, ranging from -menuWidth (hidden) to 0 (fully shown); taps, gestures and drags change
 * it, while menuSlidedOut and menuSliding keep the animations from overlapping. Page switches
 * first clear the whole back stack, so there is never more than one page to return to through the
 * fragment manager. Back presses go to the current page's moveBack. The activity also starts the
 * gallery image picker and sets the chosen picture as wallpaper.
 */
package com.briravio.walking;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.walking.about.AboutFWFragment;
import com.briravio.walking.equipment.EquipmentFragment;
import com.briravio.walking.health_calculator.HealthCalculatorFragment;
import com.briravio.walking.location.LocationMapHKFragment;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.news.NewsPromotionsFragment;
import com.briravio.walking.overlay_menu.OverlayMenuFragment;
import com.briravio.walking.pedometer_service.PedometerObserver;
import com.briravio.walking.pedometer_service.PedometerSubject;
import com.briravio.walking.setting.InAppWallpaperManager;
import com.briravio.walking.setting.SettingFragment;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.walking_record.WalkingRecordFragment;

import java.util.Timer;

public class ContentActivity extends FragmentActivity {

	public OverlayMenuFragment overlayMenuFragment;

	/**
	 * Static, so every ContentActivity instance shares this observer; the getter creates it on
	 * first use and reuses it afterwards, and the daily observer below works the same way.
	 */
	private static PedometerObserver mPedometerObserverTracking;

	private static PedometerObserver mPedometerObserverDaliy;

	public PedometerObserver getTrackingPedometerObserver() {
		if (mPedometerObserverTracking == null) {
			mPedometerObserverTracking = new PedometerObserver();
		}
		return mPedometerObserverTracking;
	}

	public PedometerObserver getDaliyPedometerObserver() {
		if (mPedometerObserverDaliy == null) {
			mPedometerObserverDaliy = new PedometerObserver();
		}
		return mPedometerObserverDaliy;
	}

	private View content;
	/**
	 * The page in the content container. Back presses and updateHealthWidgetContent go to it, and
	 * changePage compares its class. It is always cast from the fragment passed in, so every page
	 * must extend BaseFragment.
	 */
	BaseFragment currentFragment;

	private long mStartTime;
	private final float ANIMATION_INTERVAL = 250;
	/**
	 * True when the menu is hidden, or is animating towards leftMargin -menuWidth; slideMenu reads
	 * it to pick the direction of the next slide.
	 */
	private boolean menuSlidedOut = false;
	/**
	 * Set when an animation starts and cleared in its onAnimationEnd; while it is set, slideMenu
	 * and the gesture methods do nothing.
	 */
	private boolean menuSliding = false;
	private View leftMenu;
	private int menuWidth;
	private Animation translate;
	/**
	 * Reloaded from overlayMenuFragment.menuWidth before each slide or drag, so the slide code
	 * always uses the menu's current width.
	 */
	private int moveLeftOffset;
	private Timer timer;

	boolean updateChecking = false;

	ProgressDialog progDailog = null;
	TextView lblTitle;
	TextView lblMessage;
	ProgressBar progressbar;
	Dialog updateDialog;

	private Handler mHandler = new Handler();
	private Handler mBackHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		// The pedometer subject is created once, with the application context rather than this
		// activity, and later instances of this activity reuse it.
		if (PedometerSubject.isNonInited()) {
			PedometerSubject.getInstance().make(getApplicationContext());
		}

		content = findViewById(R.id.contentfragment);

		overlayMenuFragment = (OverlayMenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.menufragment);

		// The menu starts hidden, so the first slideMenu call slides it in.
		menuSlidedOut = true;

		// The extra is a PageIndex ordinal stored as a string. For example, "0" opens whichever
		// page has ordinal 0, and a number that matches no listed page opens a plain BaseFragment.
		String type = getIntent().getExtras().getString("type");
		if (Integer.valueOf(type) == SettingManager.PageIndex.Nearest_Fitness_Walking_Tracks
				.ordinal()) {
			initPage(new WalkingTrackFragment());
		} else if (Integer.valueOf(type) == SettingManager.PageIndex.Locations_and_Map
				.ordinal()) {
			initPage(new LocationMapHKFragment());
		} else if (Integer.valueOf(type) == SettingManager.PageIndex.Walking_Records.ordinal()) {
			initPage(new WalkingRecordFragment());
		} else if (Integer.valueOf(type) == SettingManager.PageIndex.Health_Calculators
				.ordinal()) {
			// Reset each time the health calculator is opened from this entry point, before the
			// new fragment is created.
			HealthCalculatorFragment.flag = 0;
			initPage(new HealthCalculatorFragment());
		} else if (Integer.valueOf(type) == SettingManager.PageIndex.Settings.ordinal()) {
			initPage(new SettingFragment());
		} else if (Integer.valueOf(type) == SettingManager.PageIndex.Equipment_and_Preparation
				.ordinal()) {
			initPage(new EquipmentFragment());
		} else if (Integer.valueOf(type) == SettingManager.PageIndex.News_andPromotions
				.ordinal()) {
			initPage(new NewsPromotionsFragment());
		} else if (Integer.valueOf(type) == SettingManager.PageIndex.About_Fitness_Walking
				.ordinal()) {
			initPage(new AboutFWFragment());
		} else {
			initPage(new BaseFragment());
		}

	}

	public void updateHealthWidgetContent() {
		if (currentFragment instanceof HealthCalculatorFragment)
			((HealthCalculatorFragment) currentFragment).updateContent();
	}

	/**
	 * Pops every back-stack entry, including the root, then puts the fragment into the container
	 * without animation. The replace is not added to the back stack.
	 */
	public void initPage(Fragment fragment) {

		int containId = R.id.contentfragment;
		// Clear back-stack
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		currentFragment = (BaseFragment) fragment;
		ft.replace(containId, fragment, null);

		ft.commit();

	}

	public void setMenuWidth(int width) {
		menuWidth = width;
	}

	public void slideMenu() {
		// The state flag flips at once, before the animation runs, so a second tap during a slide
		// is ignored and the tap after that goes the other way.
		if (!menuSliding) {
			menuSliding = true;
			if (menuSlidedOut) {
				menuSlidedOut = false;
				slideInMenu();
			} else {
				menuSlidedOut = true;
				slideOutMenu();
			}
		}
	}

	public void gestureSlideOutMenu() {
		// Acts only when the menu is shown and idle; a swipe while it is already hidden or still
		// moving is ignored.
		if (!menuSliding && !menuSlidedOut) {
			menuSliding = true;
			menuSlidedOut = true;
			slideOutMenu();
		}
	}

	public void gestureSlideInMenu() {
		if (!menuSliding && menuSlidedOut) {
			menuSliding = true;
			menuSlidedOut = false;
			slideInMenu();
		}
	}

	public void slideOutAnimation() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayMenuFragment.menu
				.getLayoutParams();
		int moved = lp.leftMargin;
		// Moves the view from its current drawn spot to one menu width further left.
		// onAnimationEnd then fixes the layout margin, because a view animation changes only the
		// drawing, not the layout.
		TranslateAnimation translateAnimation = new TranslateAnimation(0,
				-moveLeftOffset, 0, 0);
		// Duration scales with the distance still to travel
		float interval = ANIMATION_INTERVAL * (moveLeftOffset + moved)
				/ moveLeftOffset;
		// With a 300 px menu, a fully shown menu (leftMargin 0) gives 250 * 300 / 300 = 250 ms. A
		// menu dragged to -100 gives 250 * 200 / 300, which is about 166 ms.
		translateAnimation.setDuration((int) interval);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible here so the menu can be seen while it slides off.
				overlayMenuFragment.menu.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuSliding = false;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayMenuFragment.menu
						.getLayoutParams();
				// The final position is written to the layout only here, after the animation, so
				// that the menu stays at -menuWidth.
				lp.leftMargin = -moveLeftOffset;
				overlayMenuFragment.menu.setLayoutParams(lp);
			}
		});
		overlayMenuFragment.menu.startAnimation(translateAnimation);

	}

	public void slideInAnimation() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayMenuFragment.menu
				.getLayoutParams();
		int moved = lp.leftMargin;
		// The layout jumps to 0 first, and the animation then starts at the old margin offset, so
		// the menu is seen sliding from where it was into place.
		lp.leftMargin = 0;
		overlayMenuFragment.menu.setLayoutParams(lp);
		TranslateAnimation translateAnimation = new TranslateAnimation(moved,
				0, 0, 0);
		// Duration scales with the distance still to travel: with a 300 px menu and leftMargin
		// -300 it is 250 * 300 / 300 = 250 ms.
		float interval = ANIMATION_INTERVAL * (-moved)
				/ moveLeftOffset;
		translateAnimation.setDuration((int) interval);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuSliding = false;
			}
		});
		overlayMenuFragment.menu.startAnimation(translateAnimation);

	}

	public void slideOutMenu() {
		overlayMenuFragment.enableBG();
		moveLeftOffset = overlayMenuFragment.menuWidth;
		slideOutAnimation();
	}

	public void slideInMenu() {
		overlayMenuFragment.disableBG();
		moveLeftOffset = overlayMenuFragment.menuWidth;
		slideInAnimation();
	}

	/**
	 * Drags the menu by diffx pixels, clamped to the range from -menuWidth to 0. For example, with
	 * a 300 px menu at -300, diffx 50 gives -250, and diffx 400 gives 100, which is clamped to 0.
	 * Neither flag is changed here.
	 */
	public void slideByTouch(int diffx) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayMenuFragment.menu
				.getLayoutParams();
		moveLeftOffset = overlayMenuFragment.menuWidth;
		lp.leftMargin += diffx;

		if (lp.leftMargin > 0)
			lp.leftMargin = 0;
		else if (lp.leftMargin < -moveLeftOffset)
			lp.leftMargin = -moveLeftOffset;

		overlayMenuFragment.menu.setLayoutParams(lp);
		overlayMenuFragment.menu.invalidate();

	}

	public void startBackTask() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	public void showLoading() {
		// Only one dialog exists at a time: repeated calls are ignored until hideLoading dismisses
		// it and clears the field.
		if (progDailog == null) {
			progDailog = ProgressDialog.show(this, null, getString(R.string.loading));
		}
	}

	public void hideLoading() {
		if (progDailog != null) {
			progDailog.dismiss();
			progDailog = null;
		}
	}

	public void changePage(Fragment fragment, boolean fromOverlayMenu) {
		// Does nothing when the new page has the same class as the current one, so picking the
		// open page again neither reloads it nor moves the menu.
		if (currentFragment.getClass() != fragment.getClass()) {
			int containId = R.id.contentfragment;

			// A change made from the menu also hides the menu, even if a slide is still running.
			if (fromOverlayMenu) {
				overlayMenuFragment.enableBG();
				menuSlidedOut = true;
				slideOutMenu();
			}

			// Clear back-stack
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// The four arguments are the enter, exit, pop-enter and pop-exit animations; backPage
			// uses the same set in reverse for the opposite direction.
			ft.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_right, R.anim.slide_in_right,
					R.anim.slide_out_left);
			currentFragment = (BaseFragment) fragment;
			ft.replace(containId, fragment, null);

			ft.commit();

		}
	}

	public void backPage(Fragment fragment, boolean fromOverlayMenu) {
		int containId = R.id.contentfragment;
		// Unlike changePage, this hides the menu when the call does not come from the overlay
		// menu, and it does so unconditionally, with no check of the page's class.
		if (!fromOverlayMenu) {
			overlayMenuFragment.enableBG();
			menuSlidedOut = true;
			slideOutMenu();
			overlayMenuFragment.setVisible(View.VISIBLE);
		}
		// Clear back-stack
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
				R.anim.slide_in_left, R.anim.slide_out_right);
		currentFragment = (BaseFragment) fragment;
		ft.replace(containId, fragment, null);
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event of a press is handled and consumed here. Auto-repeat events
		// and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			back(true);

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void back(boolean isKeyDown) {
		// The argument is not used. BaseFragment.moveBack steps its web view back when it can, and
		// otherwise finishes this activity.
		currentFragment.moveBack();
	}

	/**
	 * @function For select image from image gallery
	 * @return
	 */
	final int REQ_CODE_PICK_IMAGE = 1;

	public void getGalleryImage() {
		// The result comes back to onActivityResult under REQ_CODE_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the image-pick request is handled; other request codes and a cancelled pick change
		// nothing.
		switch (requestCode) {
		case REQ_CODE_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				// The DATA column holds the file path of the chosen image. That path, not the
				// content URI, is what the wallpaper manager is given.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				InAppWallpaperManager.getInstance()
						.saveResizedExernalWallpaper(filePath);
				// Settings are saved right after the wallpaper is stored.
				SettingManager.sharedManager().saveSetting();
			}
		}
	}

}
