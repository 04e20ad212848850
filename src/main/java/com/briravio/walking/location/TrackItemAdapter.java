/*
 * Supplies rows for track lists. Each row shows the track's name with a pink point icon, sized to
 * the current font size setting. A built-in track takes its name from its string resource, and any
 * other track uses getName. In bookmark mode, each row's delete icon removes that item from the
 * held list and redraws the rows.
 */
package com.briravio.walking.location;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;

public class TrackItemAdapter extends BaseAdapter {

	private Context currentContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<TrackItem> itemList = null;

	private boolean isBookmarkPage = false;

	// removes the row whose position is stored in the clicked view's tag
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// getView stores the row position in the tag. With three rows, deleting row 1 removes
			// it, and after notifyDataSetChanged the former row 2 is re-tagged as position 1.
			int position = (Integer) view.getTag();
			itemList.remove(position);
			notifyDataSetChanged();
		}

	};

	public TrackItemAdapter(Context context, ArrayList<TrackItem> itemList,
			View.OnClickListener listener) {
		this.itemList = itemList;
		this.currentContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setAsBookmarkList(boolean flag) {

		isBookmarkPage = flag;

	}

	public void setListData(ArrayList<TrackItem> list) {
		itemList = list;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// Inflating with a null parent means the root's layout params come from the list when
			// the row is added.
			convertView= inflater
				    .inflate(R.layout.track_listitem, null);
			
		}
		TextView menuitem1 = (TextView) convertView.findViewById(R.id.menuitem1);
		// Outside bookmark mode the delete icon is not configured, so it keeps whatever the layout
		// defines.
		if (isBookmarkPage) {
			ImageView delBtn = (ImageView) convertView.findViewById(R.id.btnDel);
			delBtn.setTag( position);
			delBtn.setImageDrawable(currentContext.getResources().getDrawable(android.R.drawable.ic_menu_delete));
			delBtn.setOnClickListener(listener);
			
		}

		TrackItem targetItem = itemList.get(position);
		String nameString = "";

		if (targetItem.isDefault()) {
			// built-in track, name comes from resources
			nameString = currentContext.getResources().getString(
					targetItem.getTrackResId());

		} else {

			nameString = targetItem.getName();

		}
		menuitem1.setText(nameString);
		menuitem1.setContentDescription(nameString);
		menuitem1.setTag( targetItem);
		menuitem1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.point_pink, 0, 0, 0);
		// The size is applied in pixels from a dimension resource chosen by the current font size
		// setting.
		menuitem1.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(SettingManager.sharedManager().getCurrentFontSizeResource()));

		return convertView;
	}

	public int getCount() {
		// A null list is treated as empty rather than throwing.
		return (itemList == null ? 0 : itemList.size());
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * The row position serves as the ID, so IDs shift whenever an item is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

}
