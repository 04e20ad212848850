/*
 * Hosts a three-tab page (news, program, video) where tab buttons drive a ViewPager filled by
 * NewsPromotionsPagerAdapter. The pressed tab gets the highlighted drawable and the previous one
 * goes back to the plain drawable. currentTab remembers the highlighted button so onClick can
 * reset it before switching. Back closes the hosting activity.
 */
package com.briravio.walking.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.R;

public class NewsPromotionsFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnNews;
	private Button btnRSProgram;
	private Button btnVideo;
	private Button btnBack;
	private ViewPager contentPager;
	private NewsPromotionsPagerAdapter pageAdapter;
	private Button currentTab;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	  
	 }
	  
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState){
	     super.onActivityCreated(savedInstanceState);
	 }
	 
	 @Override
	 public void onStart(){
	     super.onStart();
	 }
	 @Override
	 public void onResume(){
	     super.onResume();
	 }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.news_promotions_fragment, container, false);
        this.btnNews = (Button) view.findViewById(R.id.btnNews);
		// News starts as the current tab, matching the pager's first page, so it is highlighted at
		// creation.
		this.currentTab = this.btnNews;
		this.currentTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_switch));
		this.btnRSProgram = (Button) view.findViewById(R.id.btnRSProgram);
		this.btnVideo = (Button) view.findViewById(R.id.btnVideo);
		this.btnBack = (Button) view.findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(this);
		this.btnNews.setOnClickListener(this);
		this.btnRSProgram.setOnClickListener(this);
		this.btnVideo.setOnClickListener(this);
		this.contentPager = (ViewPager) view.findViewById(R.id.contentPager);
		this.contentPager.setOffscreenPageLimit(3);		//don't release news, program, video fragment when changing tab
		
		// The child fragment manager ties the page fragments' lifecycle to this fragment rather
		// than to the activity.
		this.pageAdapter = new NewsPromotionsPagerAdapter(getChildFragmentManager());
		this.contentPager.setAdapter(this.pageAdapter);
	
		
        addToTextualViewList((TextView)view.findViewById(R.id.imgTitle));
        addToTextualViewList(this.btnNews);
        addToTextualViewList(this.btnRSProgram);
        addToTextualViewList(this.btnVideo);
        addToTextualViewList(this.btnBack);
        return view;
    }
    
	public void resetLanguage() {

	}

	@Override
	public void onClick(View v) {
		// Back is matched by view id, while the tab buttons below are matched by reference.
		if(v.getId() == this.btnBack.getId()) {
			this.back();
		}
		else {
			// The old tab is reset first; if v matches no tab, currentTab is unchanged and gets
			// highlighted again below, so nothing changes.
			this.currentTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag));
			
	        if(v == this.btnNews) {
	        	// Positions 0, 1 and 2 must stay in step with the NewsPageIndex ordinals the
	        	// adapter uses to pick each page.
	        	this.contentPager.setCurrentItem(0);
	        	this.currentTab = this.btnNews;
	        }
	        else if(v == this.btnRSProgram) {
	        	this.contentPager.setCurrentItem(1);
	        	this.currentTab = this.btnRSProgram;
	        }
	        else if(v == this.btnVideo) {
	        	this.contentPager.setCurrentItem(2);
	        	this.currentTab = this.btnVideo;
	        }
	        
			this.currentTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_switch));
		}
	}

	/**
	 * view is set only in onCreateView, so this must not be called before the view exists.
	 */
	public void setVisible(int visibility) {
		view.setVisibility(visibility);
	}
	
	@Override
    public void back() {
        getActivity().finish();
    }
}
