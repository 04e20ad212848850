/*
 * Binds a list of EquipItem objects to equip_listitem rows, showing each item's name, icon and
 * tick state. Clicks on a row's tick button go to the listener passed in, and the button's tag
 * tells that listener which row was clicked. The list is shared with the caller and not copied, so
 * changes the caller makes show up on the next bind.
 */
package com.briravio.walking.equipment;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;

public class EquipItemAdapter extends BaseAdapter {
	
	private Context currentContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<EquipItem> itemList = null;
	private View.OnClickListener listener;
	
	public EquipItemAdapter(Context context, ArrayList<EquipItem> list, View.OnClickListener listener) {
		super();
		itemList = list;
		currentContext = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every view on them must be set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.equip_listitem, null);
		}
		TextView tv = (TextView)convertView.findViewById(R.id.txtEquip);
		ImageView iv = (ImageView)convertView.findViewById(R.id.equipIcon);
		ImageButton btnTick = (ImageButton)convertView.findViewById(R.id.btnTick);
		// The listener is set on every bind, because a recycled button may now stand for another
		// row.
		btnTick.setOnClickListener(listener);
		
		EquipItem item = itemList.get(position);
		tv.setText(item.itemNameId);
		tv.setContentDescription(currentContext.getString(item.itemNameId));
		iv.setImageResource(item.itemIconId);
		// getDimension returns pixels, so the size is set in pixels.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentContext.getResources().getDimension(SettingManager.sharedManager().getCurrentFontSizeResource()));
		// The tag holds the position as a string, for example "2", and EquipmentFragment parses it
		// back with Integer.parseInt.
		btnTick.setTag(position+"");
		// Both branches set an image, so a recycled row never keeps the previous row's tick.
		if (item.checked) {
			btnTick.setImageResource(R.drawable.tickbox2);
		}
		else {
			btnTick.setImageResource(R.drawable.tickbox);
		}
		return convertView;
	}
}
