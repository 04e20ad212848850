/*
 * Adapts a list of NewsItem for an Android list view, showing each item's title in the current
 * language at the app's current font size. Both settings are read from SettingManager on every
 * getView call, so a change shows up when rows are redrawn.
 */
package com.briravio.walking.news;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;

public class NewsItemAdapter extends BaseAdapter {
	
	private Context currentContext = null;
	private LayoutInflater inflater = null;
	
	private ArrayList<NewsItem> itemList = null;
		
	/**
	 * The list is held, not copied, so getCount and getView reflect its current contents.
	 */
	public NewsItemAdapter(Context context, ArrayList<NewsItem> newslist, View.OnClickListener onTouchListener) {
		itemList = newslist;
		currentContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as it is, so every field below has to be set again for each
		// position.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.news_listitem, null);
		}
		
		TextView tv = (TextView)convertView.findViewById(R.id.newsitem);
		
		NewsItem thisItem = itemList.get(position);
				
        {
        	SettingManager.LanguageType langType = SettingManager.sharedManager().currentLanguage;
        	// If the language is none of these three, the text is left as it was, which on a
        	// recycled row is an earlier item's title.
        	if(langType == SettingManager.LanguageType.ENG)
        	{
        		tv.setText(thisItem.title_en);
        		tv.setContentDescription(thisItem.title_en);
        	}
        	else if(langType == SettingManager.LanguageType.TC)
        	{
        		tv.setText(thisItem.title_tc);
        		tv.setContentDescription(thisItem.title_tc);
        	}
        	else if(langType == SettingManager.LanguageType.SC)
        	{
        		tv.setText(thisItem.title_sc);
        		tv.setContentDescription(thisItem.title_sc);
        	}
        }	        
          
        // getDimension returns pixels, so the size is applied in PX to avoid scaling it a second
        // time.
        float iFSize = currentContext.getResources().getDimension(SettingManager.sharedManager().getCurrentFontSizeResource()); 
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFSize);
		
		return convertView;
	}
}
