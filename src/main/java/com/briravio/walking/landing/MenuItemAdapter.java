/*
 * Binds a list of MenuItems to list rows that each show two items side by side, so row r shows
 * items 2r and 2r+1. Each bound cell gets its item's name, icon and a tag holding its index across
 * all pages. Each bound cell also forwards clicks to the listener given at construction. Text
 * sizes follow the current font size setting in SettingManager.
 */
package com.briravio.walking.landing;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.walking.R;
import com.briravio.walking.overlay_menu.MenuItem;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
	private ArrayList<MenuItem> itemList = null;
	private LayoutInflater inflater = null;
	private Context currentContext = null;
	private View.OnClickListener listener = null;
	/**
	 * Added to local positions to form the global index stored in each tag; each page holds 4
	 * items.
	 */
	private int pageIndex;
	
	public MenuItemAdapter(Context context, ArrayList<MenuItem> itemList, View.OnClickListener listener, int pageIndex) {
		super();
		this.listener = listener;
		this.itemList = itemList;
		this.pageIndex = pageIndex;
		currentContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled row keeps the state of its last binding, which is why the second cell is
		// cleared below when it has no item.
		if (view == null) view = inflater.inflate(R.layout.menu_listitem, null);
		SettingManager.sharedManager().setLanguage();
		
		TextView tv1 = (TextView) view.findViewById(R.id.menuitem1);
		TextView tv2 = (TextView) view.findViewById(R.id.menuitem2);
		TextView ftv1 = (TextView) view.findViewById(R.id.menufrontitem1);
		TextView ftv2 = (TextView) view.findViewById(R.id.menufrontitem2);
		
		// prepare options
		if ( position * 2 < itemList.size()) {
			MenuItem item = itemList.get(position*2);
			String name1 = currentContext.getResources().getString(item.menuResName);
			tv1.setContentDescription(name1);
			// Global index: on page 1, row 1 gives 2 + 4 = 6 for the left cell.
			tv1.setTag("" + (position * 2 + pageIndex * 4));
			ftv1.setText(name1);
			ftv1.setContentDescription(name1);
			// Rows 0 and 1 alternate orange and green, giving a checkerboard across the four cells
			// of a page.
			if ( position == 0 )
				ftv1.setBackgroundResource(R.drawable.category_orange);
			if ( position == 1 )
				ftv1.setBackgroundResource(R.drawable.category_green);
			tv1.setBackgroundResource(item.menuResIcon);
			tv1.setOnClickListener(listener);
			tv1.setClickable(true);
		}
		
		if ( position * 2 + 1 < itemList.size() ) {
			MenuItem item = itemList.get(position*2+1);
			String name2 = currentContext.getResources().getString(item.menuResName);
			tv2.setContentDescription(name2);
			tv2.setTag("" + (position * 2 + 1 + pageIndex * 4));
			ftv2.setText(name2);
			ftv2.setContentDescription(name2);
			if ( position == 0 )
				ftv2.setBackgroundResource(R.drawable.category_green);
			if ( position == 1 )
				ftv2.setBackgroundResource(R.drawable.category_orange);
			tv2.setBackgroundResource(item.menuResIcon);
			tv2.setOnClickListener(listener);
			tv2.setClickable(true);
		} else {
			tv2.setText("");
			tv2.setContentDescription("");
			ftv2.setText("");
			ftv2.setContentDescription("");
			tv2.setBackgroundResource(0);
			tv2.setClickable(false);
		}
		
		// getDimension returns pixels, so the sizes are set in pixels.
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(
				SettingManager.sharedManager().getCurrentFontSizeResource()));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(
				SettingManager.sharedManager().getCurrentFontSizeResource()));
		ftv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(
				SettingManager.sharedManager().getCurrentFontSizeResource()));
		ftv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(
				SettingManager.sharedManager().getCurrentFontSizeResource()));
		return view;
	}
	
	public int getCount() {
		// Rounds up: 4 items give 2 rows, and 3 items give 1 + 1 = 2 rows.
		return itemList.size() / 2 + (itemList.size() % 2); // number of rows of icons
	}

	public Object getItem(int i) {
		return itemList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}
}
