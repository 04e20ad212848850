/*
 * Presents a list of VideoItems as one text row per item. Each row shows the title in the current
 * language, uses the same text as its content description and takes its text size from the app
 * font setting. Rows are reused when the ListView offers a recycled view.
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

public class VideoItemAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<VideoItem> itemList = null;
	private Context currentContext = null;

	public VideoItemAdapter(Context context, ArrayList<VideoItem> items, View.OnClickListener handler) {
		this.itemList = items;
		this.currentContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// A new row is inflated only when no recycled view is offered; the null root means the
			// item layout's own root layout parameters are not applied.
			convertView = inflater.inflate(R.layout.video_listitem, null);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.videoitem);
		
		VideoItem item = this.itemList.get(position);
        
        SettingManager.LanguageType langType = SettingManager.sharedManager().currentLanguage;
		
		// For a language other than the three, a recycled row keeps its previous text.
		if(langType == SettingManager.LanguageType.ENG) {
			tv.setText(item.title_en);
			tv.setContentDescription(item.title_en);
		} else if(langType == SettingManager.LanguageType.TC) {
			tv.setText(item.title_tc);
			tv.setContentDescription(item.title_tc);
		} else if(langType == SettingManager.LanguageType.SC) {
			tv.setText(item.title_sc);
			tv.setContentDescription(item.title_sc);
		}

        // getDimension already returns pixels, so the PX unit applies it as-is instead of scaling
        // it again.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(SettingManager.sharedManager().getCurrentFontSizeResource()));
		
		return convertView;
	}

	@Override
	public int getCount() {
		return this.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions.
		return position;
	}

}
