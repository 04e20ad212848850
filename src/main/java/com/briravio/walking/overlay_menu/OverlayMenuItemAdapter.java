/*
 * Binds a list of MenuItem entries to overlay menu rows. Every row's text gets the entry's name,
 * as both its label and its content description, plus the icon and the ordinal tag. It also uses
 * the font size currently chosen in SettingManager. All rows share the one click listener passed
 * in, so taps are told apart by the tag string and not by list position.
 */
package com.briravio.walking.overlay_menu;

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

/**
 * One row per overlay menu entry: its left-menu icon and name. Each row is tagged with its
 * PageIndex ordinal, which OverlayMenuFragment.onClick reads.
 */
public class OverlayMenuItemAdapter extends BaseAdapter {
	private ArrayList<MenuItem> itemList;
	private LayoutInflater inflater;
	private Context currentContext;
	/**
	 * Shared by every row, so it must read the view's tag to know which entry was tapped.
	 */
	private View.OnClickListener listener;

	public OverlayMenuItemAdapter(Context context, ArrayList<MenuItem> itemList, View.OnClickListener listener) {
		this.itemList = itemList;
		this.listener = listener;
		currentContext = context;
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled row is reused as it is, and every field below is set again on each call, so a
		// reused row never keeps the previous entry's text, icon, tag or size.
		if (view == null) view = inflater.inflate(R.layout.overlay_menu_listitem, null);
		TextView tv = (TextView) view.findViewById(R.id.overlayMenuItem);
		MenuItem item = itemList.get(position);
		String name = currentContext.getResources().getString(item.menuResName);
		tv.setText(name);
		tv.setContentDescription(name);
		tv.setCompoundDrawablesWithIntrinsicBounds(item.leftMenuResIcon, 0, 0, 0);
		// MenuItemType and PageIndex list the pages in the same order.
		tv.setTag(String.valueOf(item.itemType.ordinal()));
		tv.setOnClickListener(listener);
		// getDimension returns pixels, so the PX unit keeps the value from being scaled a second
		// time. The size is read on every bind, so a changed font size shows the next time rows
		// are drawn.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(
				SettingManager.sharedManager().getCurrentFontSizeResource()));
		return view;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int i) {
		return itemList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}
}
