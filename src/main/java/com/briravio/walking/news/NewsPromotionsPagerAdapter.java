/*
 * Supplies the tab pages to the pager. It maps each position to a new page fragment by comparing
 * it with NewsPageIndex ordinals and takes the page count from NewsPageCount's ordinal. After
 * removeAllFragments, destroy makes it report zero pages and null items, and nothing here clears
 * the flag.
 */
package com.briravio.walking.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.system.SettingManager;

class NewsPromotionsPagerAdapter extends FragmentStatePagerAdapter {
	boolean destroy = false;
	
	public NewsPromotionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void removeAllFragments() {
        destroy = true;
   }
	
	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		
		if(destroy == true)
			return fragment;
		
		// A position that matches none of the three ordinals returns null.
		if(position == SettingManager.NewsPageIndex.NewsPageNews.ordinal()) {
			fragment = new NewsPromotionsNewsFragment();
		} else if(position == SettingManager.NewsPageIndex.NewsPageRSProgram.ordinal()) {
			fragment = new NewsPromotionsRSProgramsFragment();
		} else if(position == SettingManager.NewsPageIndex.NewsPageVideo.ordinal()) {
			fragment = new NewsPromotionsVideoFragment();
		}
		
		return fragment;
	}
	
	@Override
    public int getItemPosition(Object object) {

       // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so the pager
       // drops and rebuilds all pages.
       return POSITION_NONE;
    }
	
	@Override
	public int getCount() {
		if(destroy == true)
			return 0;
		
		return SettingManager.NewsPageIndex.NewsPageCount.ordinal();
	}
}
