/*
 * Shows a fixed checklist of five walking items that the user can tick, plus a back button and an
 * info button. onCreateView pairs the names and icons arrays into EquipItem objects and gives them
 * to EquipItemAdapter, with this fragment as the click listener for every row's tick button.
 * onClick handles back, info, and any other click as a tick button whose tag holds the row
 * position. Tick state lives only in itemList, and the list is rebuilt each time the view is
 * created.
 */
package com.briravio.walking.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWEquipFragment;

import java.util.ArrayList;

public class EquipmentFragment extends BaseFragment implements View.OnClickListener {
	
	private View view;
	private Button btnBack;
	private ImageButton btnInfo;
	/**
	 * This shares itemList with the adapter, so the tick state changed in onClick is what the
	 * adapter draws when rows are rebound.
	 */
	private EquipItemAdapter adpater;
	private ArrayList<EquipItem> itemList;
	
	/**
	 * names and icons are paired by index and must stay the same length.
	 */
	private int[] names = { R.string.water_bottle, R.string.watch, R.string.towel, R.string.small_waist_bag, R.string.sun_hat };
	private int[] icons = { R.drawable.equip_icon1, R.drawable.equip_icon2, R.drawable.equip_icon3, R.drawable.equip_icon4, R.drawable.equip_icon5 };
	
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.equipment_fragment, container, false);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		ListView lv = (ListView)view.findViewById(R.id.listView);
		btnInfo = (ImageButton)view.findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(this);

		addToTextualViewList(btnBack);
		addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));
		
		itemList = new ArrayList<EquipItem>();
		// The loop runs over names.length, so a shorter icons array would throw
		// ArrayIndexOutOfBoundsException here.
		for (int i=0; i<names.length; i++) {
			EquipItem item = new EquipItem();
			item.itemNameId = names[i];
			item.itemIconId = icons[i];
			itemList.add(item);
		}
		
		// This fragment is passed as the listener, so every row's tick button calls this
		// fragment's onClick.
		adpater = new EquipItemAdapter(this.getActivity(), itemList, this);
		lv.setAdapter(adpater);
		
		return view;
	}

	public void resetLanguage() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			back();
		}
		else if (v.getId() == btnInfo.getId()) {
			// The info page's static backflag is set to 1 before the page is created, so its value
			// is already in place when that page reads it.
			AboutFWEquipFragment.backflag=1;
			((ContentActivity)this.getActivity()).changePage(new AboutFWEquipFragment(), false);
		}
		else {
			// tick box of a list row; its tag holds the row position
			int id = Integer.parseInt((String)v.getTag());
			// Only the model and the clicked button are updated; rows redrawn later read checked
			// from the model and show the same state.
			if (itemList.get(id).checked) {
				itemList.get(id).checked = false;
				((ImageButton)v).setImageResource(R.drawable.tickbox);
			}
			else {
				itemList.get(id).checked = true;
				((ImageButton)v).setImageResource(R.drawable.tickbox2);
			}
		}
	}
	
	//========================================================================= General =====================================================================
	public void setVisible(int visibility) {
		view.setVisibility(visibility);
	}
	
	@Override
	public void back() {
		// Back closes the whole hosting activity instead of changing page like the other fragments
		// do.
		getActivity().finish();
	}
}
