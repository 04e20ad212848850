package com.briravio.walking.landing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Two menu pages; each new MenuFragment gets the position as its pageIndex.
 */
class MenuPagerAdapter extends FragmentStatePagerAdapter {
	public MenuPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public Fragment getItem(int position) {
		MenuFragment mf = new MenuFragment();
		// Set before the fragment is attached; the field is not saved in arguments, so a
		// re-created fragment falls back to page 1.
		mf.pageIndex = position;
		return mf;
	}
	
	@Override
	public int getCount() {
		return 2;
	}
}
