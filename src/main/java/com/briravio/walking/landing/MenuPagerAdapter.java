package com.briravio.walking.landing;

import android.os.Bundle;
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
		// Set before the fragment is attached, and kept in the arguments, so a re-created
		// fragment gets the same page.
		mf.pageIndex = position;
		Bundle args = new Bundle();
		args.putInt("pageIndex", position);
		mf.setArguments(args);
		return mf;
	}
	
	@Override
	public int getCount() {
		return 2;
	}
}
