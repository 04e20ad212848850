/*
 * Hosts the landing screen: a wallpaper, a two-page ViewPager of MenuFragment pages with two
 * bullet indicators, a shadow image and a bottom line. onCreateView wires the views and registers
 * one-shot layout listeners. These listeners store the measured heights of the shadow and the
 * bottom line in static fields, then ask MainActivity to reposition the shadow, which
 * setShadowPosition can place. onResume reloads the language and the current wallpaper each time
 * the fragment resumes.
 */
package com.briravio.walking.landing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briravio.walking.MainActivity;
import com.briravio.walking.R;
import com.briravio.walking.setting.InAppWallpaperManager;
import com.briravio.walking.system.SettingManager;

public class LandingFragment extends Fragment {
	public MainActivity activity;
	
	private ImageView wallpaper;
	private ImageView wallpaperShadow;
	private ImageView bottomLine;
	private ImageView pageIndexOne;
	private ImageView pageIndexTwo;
	
	/**
	 * Static, so other classes can read them without a fragment reference; both stay 0 until the
	 * first layout pass has measured the views.
	 */
	public static int shadowHeight = 0;
	public static int bottomLineHeight = 0;
	
	/**
	 * Highlights the bullet of the selected page; only positions 0 and 1 are handled, matching the
	 * two pages that MenuPagerAdapter reports.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private int currentPage;

		public void onPageSelected(int position) {
			currentPage = position;
			pageIndexOne.setBackgroundResource((position == 0) ? R.drawable.slide_bullet_switch : R.drawable.slide_bullet);
			pageIndexTwo.setBackgroundResource((position == 1) ? R.drawable.slide_bullet_switch : R.drawable.slide_bullet);
		}
		public final int getCurrentPage() { return currentPage; }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.landing_fragment, container, false);
		pageIndexOne = (ImageView) view.findViewById(R.id.pageIndex1);
		// Set here because no page change has fired yet, so the bullets start out showing page 0
		// as selected.
		pageIndexOne.setBackgroundResource(R.drawable.slide_bullet_switch);
		pageIndexTwo = (ImageView) view.findViewById(R.id.pageIndex2);
		pageIndexTwo.setBackgroundResource(R.drawable.slide_bullet);
		wallpaper = (ImageView) view.findViewById(R.id.wallpaper);
		bottomLine = (ImageView) view.findViewById(R.id.bottomLine);
		wallpaperShadow = (ImageView) view.findViewById(R.id.wallpaper_shadow);
		ViewPager menuPager = (ViewPager) view.findViewById(R.id.menuPager);
		menuPager.setOnPageChangeListener(new PageChangeListener());

		menuPager.setAdapter(new MenuPagerAdapter(getActivity().getSupportFragmentManager()));
		menuPager.setOffscreenPageLimit(2);
		menuPager.setCurrentItem(0);

		ViewTreeObserver obs = wallpaperShadow.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    shadowHeight = wallpaperShadow.getHeight();

			    ViewTreeObserver obs = wallpaperShadow.getViewTreeObserver();
			    // Removed after the first call so the height is recorded, and the shadow
			    // repositioned, once rather than on every later layout pass.
			    obs.removeGlobalOnLayoutListener(this);
				
				activity.setShadowPosition();
			}
		});
		obs = bottomLine.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    bottomLineHeight = bottomLine.getHeight();

			    ViewTreeObserver obs = bottomLine.getViewTreeObserver();
			    obs.removeGlobalOnLayoutListener(this);
				
				activity.setShadowPosition();
			}
		});

		return view;
	}
	
	public void setShadowPosition(int y) {
		// The cast requires the shadow's parent to be a RelativeLayout; only the top margin is
		// set, so y is a distance in pixels from the parent's top.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wallpaperShadow.getLayoutParams();
		params.setMargins(0, y, 0, 0);
		wallpaperShadow.setLayoutParams(params);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		SettingManager.sharedManager().setLanguage();
		int id = InAppWallpaperManager.getInstance().getCurrentWallpaperId(); 
		// Ids below 3 come from a packaged drawable resource; any other id uses a full-size bitmap
		// from InAppWallpaperManager, center-cropped to fill the view.
		if ( id < 3 ) {
			wallpaper.setImageDrawable(getResources().getDrawable(InAppWallpaperManager.getInstance().getWallpaperResID(id)));
		} else {
			wallpaper.setImageBitmap(InAppWallpaperManager.getInstance().getExtWallpaperFullSize());
			wallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
}
