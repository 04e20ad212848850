/*
 * Hosts the health calculator pages in a ViewPager and keeps one of five tab buttons highlighted
 * for the page shown. The static flag picks the page and tab when the view is created (0 Profile,
 * 1 BMI, 2 Calories, 3 Heart Rate, 4 Steps). Later tab clicks swap the highlight and the page
 * together, so currentTab names the highlighted button. Content refresh and teardown are passed on
 * to HealthCalculatorPagerAdapter, and back closes the activity.
 */
package com.briravio.walking.health_calculator;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.R;

public class HealthCalculatorFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Read only in onCreateView, so it must be set before this fragment's view is created to
	 * choose the first page.
	 */
	public static int flag = 0;
	
	private ViewPager contentPager;
	private HealthCalculatorPagerAdapter mPagerAdapter;
	private Button btnBMI, btnCalories, btnHeartRate, btnStep, btnProfile, btnBack;
	private View view;
	/**
	 * The tab drawn with tag_switch; onClick restores it to tag before moving the highlight.
	 */
	private Button currentTab;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {	
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter exists only after onCreateView; when this fragment is destroyed it is told
		// to drop all its fragments and then refresh.
		if (mPagerAdapter != null)
		{
			mPagerAdapter.removeAllFragments();
			mPagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.health_calculator_fragment, container , false);
				
		btnBMI = (Button)view.findViewById(R.id.btnBMI);
		btnCalories = (Button)view.findViewById(R.id.btnCalories);
		btnHeartRate = (Button)view.findViewById(R.id.btnHeartRate);
		btnStep = (Button)view.findViewById(R.id.btnStep);
		btnProfile = (Button)view.findViewById(R.id.btnProfile);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(this);
		
		btnBMI.setOnClickListener(this);
		btnCalories.setOnClickListener(this);
		btnHeartRate.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		btnProfile.setOnClickListener(this);
		
		contentPager = (ViewPager)view.findViewById(R.id.contentPager);
		// With five pages, a limit of four keeps every page alive while moving between them.
		contentPager.setOffscreenPageLimit(4);
		mPagerAdapter =  new HealthCalculatorPagerAdapter(getActivity().getSupportFragmentManager());
		contentPager.setAdapter(mPagerAdapter);
		
		addToTextualViewList((TextView)view.findViewById(R.id.imgTitle));
		addToTextualViewList(btnBMI);
		addToTextualViewList(btnCalories);
		addToTextualViewList(btnHeartRate);
		addToTextualViewList(btnStep);
		addToTextualViewList(btnProfile);
		addToTextualViewList(btnBack);
		
		// Only values 0 to 4 assign currentTab, which the highlight line after this chain uses.
		if(flag == 0)//Profile
		{
			contentPager.setCurrentItem(0);
			currentTab = btnProfile;
		}else if(flag == 1)//BMI
		{
			contentPager.setCurrentItem(1);
			currentTab = btnBMI;
		}else if(flag == 2)//Calories
		{
			contentPager.setCurrentItem(2);
			currentTab = btnCalories;
		}else if(flag == 3)//Heart Rate
		{
			contentPager.setCurrentItem(3);
			currentTab = btnHeartRate;
		}else if(flag == 4)//Steps
		{
			contentPager.setCurrentItem(4);
			currentTab = btnStep;
		}
		
		currentTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_switch));
		
		return view;
	}
	
	
	@Override
	public void updateContent() {
		// Forwards the refresh to every page through the adapter.
		mPagerAdapter.updateAllFragments();
	}
	
	public void resetLanguage() {
		
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view besides the tabs that has this listener.
		if (v.getId() == btnBack.getId()) {
			back();
		} else {
			// The old tab is un-highlighted first and the new one highlighted last, so one tab
			// carries tag_switch after each click.
			currentTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag));
			if (v == btnBMI) {
				contentPager.setCurrentItem(1);
				currentTab = btnBMI;
			} else if (v == btnCalories) {
				contentPager.setCurrentItem(2);
				currentTab = btnCalories;
			} else if (v == btnHeartRate) {
				contentPager.setCurrentItem(3);
				currentTab = btnHeartRate;
			} else if (v == btnStep){
				contentPager.setCurrentItem(4);
				currentTab = btnStep;
			} else if (v == btnProfile) {
				contentPager.setCurrentItem(0);
				currentTab = btnProfile;
			}
			currentTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_switch));
		}
	}
	
	
	public void setVisible(int vis) {
		view.setVisibility(vis);
	}

	@Override
	public void back() {
		getActivity().finish();
	}
}
