/*
 * Video list tab of the news host. On view creation it shows the loading indicator, registers
 * itself with the VideoItemManager singleton and starts loading the list from
 * SettingManager.videoURL. completedLoad either fills the ListView through VideoItemAdapter or
 * shows a no-network message, then hides the indicator. Tapping a row takes the URL for the
 * current language from the manager's list and starts MediaPlayerVideo with it.
 */
package com.briravio.walking.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.LCSDApplication;
import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.video_player.MediaPlayerVideo;

public class NewsPromotionsVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, VideoInterface {
	private View view;
	private VideoItemAdapter listItemAdapter;
	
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
        this.view = inflater.inflate(R.layout.news_promotions_videos_fragment, container, false);
                
		ContentActivity activity = (ContentActivity) this.getActivity();
        activity.showLoading();
        
        String url = SettingManager.videoURL;
        
        // The listener must be registered before readXML, because the manager reports every
        // outcome to it.
        VideoItemManager.sharedManager().setInterface(this);
        VideoItemManager.sharedManager().readXML(url);
        
        addToTextualViewList(view.findViewById(R.id.txt_title));
        return view;
    }
   
	public void resetLanguage() {

	}

	@Override
	public void onClick(View v) {

	}

	public void setVisible(int visibility) {
		view.setVisibility(visibility);
	}
	
	@Override
    public void back() {
        getActivity().finish();
    }

	@Override
	public void completedLoad(boolean result) {
		// The load may end after this page has left its activity.
		if(getActivity() == null) {
			return;
		}
		if(result == true) {
			// The adapter shows the manager's list, so the positions in onItemClick index that
			// same list.
			this.listItemAdapter = new VideoItemAdapter(getActivity(), VideoItemManager.sharedManager().getList(), this);
			ListView lv = (ListView)this.view.findViewById(R.id.listView);
			lv.setOnItemClickListener(this);
			lv.setAdapter(this.listItemAdapter);
		}
		else {
			LCSDApplication.showMessage(this.getActivity(), this.getResources().getString(R.string.no_network_message), "");
		}
		// Loading is hidden after both outcomes.
		ContentActivity activity = (ContentActivity)getActivity();
		activity.hideLoading();	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// url stays null for a language other than the three, and the intent then carries a null
		// "path" extra.
		String url = null;
		
		SettingManager.LanguageType langType = SettingManager.sharedManager().currentLanguage;
				
		if(langType == SettingManager.LanguageType.ENG) {
			url = VideoItemManager.sharedManager().getList().get(position).url_en;
		} else if(langType == SettingManager.LanguageType.TC) {
			url = VideoItemManager.sharedManager().getList().get(position).url_tc;
		} else if(langType == SettingManager.LanguageType.SC) {
			url = VideoItemManager.sharedManager().getList().get(position).url_sc;
		}

		Intent intent = new Intent(this.getActivity(), MediaPlayerVideo.class);
		intent.putExtra("path", url);
		getActivity().startActivity(intent);
	}
}
