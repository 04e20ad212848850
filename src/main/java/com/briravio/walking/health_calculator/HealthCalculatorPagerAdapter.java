/*
 * Supplies the calculator pager with a freshly built page for each CalculatorPageIndex position
 * below CalculatorPageCount. The BMI, calories and heart-rate pages are also kept in list so that
 * updateAllFragments can refresh them together. The profile and step pages are not tracked.
 * removeAllFragments empties and nulls the list and raises destroy. After that, getCount reports
 * zero pages and getItem builds nothing.
 */
package com.briravio.walking.health_calculator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;
import java.util.List;

class HealthCalculatorPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Nothing in this class clears it once it is set, so the adapter stays empty from then on.
	 */
	boolean destroy = false;
	List<BaseFragment> list = new ArrayList<BaseFragment>();

	public HealthCalculatorPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Calls updateContent on each tracked page, in the order the pager created them.
	 */
	public void updateAllFragments() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).updateContent();
		}
	}
	
	public void removeAllFragments() {
		if (list != null) {
			destroy = true;
			int size = list.size();

			for(int index = 0; index < size; index++){
				list.remove(list.get(0));
			}
			list.clear();
			list = null;
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		// This check has to come first because list is null after removeAllFragments, and the adds
		// below would then fail.
		if (destroy) {
			Log.i("HealthCalculatorPagerAdapter", " get Item after destroy");
		} else {
			if (position == SettingManager.CalculatorPageIndex.CalculatorPageProfile.ordinal()) {
				fragment = new HealthCalculatorProfileFragment();
			}
			else if (position == SettingManager.CalculatorPageIndex.CalculatorPageBMI.ordinal()) {
				fragment = new HealthCalculatorBMIFragment();
				list.add((HealthCalculatorBMIFragment) fragment);
			}
			else if (position == SettingManager.CalculatorPageIndex.CalculatorPageCalories.ordinal()) {
				fragment = new HealthCalculatorCaloriesFragment();
				list.add((HealthCalculatorCaloriesFragment) fragment);
			}
			else if (position == SettingManager.CalculatorPageIndex.CalculatorPageHeartRate.ordinal()) {
				fragment = new HealthCalculatorHeartRateFragment();
				list.add((HealthCalculatorHeartRateFragment) fragment);
			}
			else if (position == SettingManager.CalculatorPageIndex.CalculatorPageStep.ordinal()) {
				fragment = new HealthCalculatorStepFragment();
			}
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A page the pager drops leaves the list too, so updateAllFragments reaches only live pages.
		if (list != null)
			list.remove(object);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged,
		// which also replaces the instances in the list.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Reporting zero pages after destroy means the pager has no positions to request.
		return destroy ? 0 : SettingManager.CalculatorPageIndex.CalculatorPageCount.ordinal();
	}
}
