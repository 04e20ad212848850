/*
 * Top menu of the About section. Back closes the host activity, and three buttons open the About,
 * Equipment preparation and Health pages through ContentActivity.changePage. onCreateView fills
 * every button field, and onClick and setVisible both rely on those fields, so neither may run
 * before it.
 */
package com.briravio.walking.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;

public class AboutFWFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnBack;
	private Button btnAbout;
	private Button btnEquip;
	private Button btnHealth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.about_fw_fragment, container, false);
		
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnAbout = (Button)view.findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(this);
		btnEquip = (Button)view.findViewById(R.id.btnEquip);
		btnEquip.setOnClickListener(this);
		btnHealth = (Button)view.findViewById(R.id.btnHealth);
		btnHealth.setOnClickListener(this);
		
		// Registered views take the font size setting through BaseFragment; every button with
		// text is added so that it follows it too.
		this.addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));
		
		this.addToTextualViewList(btnBack);
		this.addToTextualViewList(btnAbout);
		this.addToTextualViewList(btnEquip);
		this.addToTextualViewList(btnHealth);
		
		return view;
	}
	
	public void resetLanguage() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by comparing view IDs, so each button in the layout needs its own distinct ID
		// for the branches to differ.
		if (v.getId() == btnBack.getId()) {
			back();
		} else if (v.getId() == btnAbout.getId()) {
			((ContentActivity)getActivity()).changePage(new AboutFWAboutFragment(), false);
		} else if (v.getId() == btnEquip.getId()) {
			// Resets the shared static flag so that Back on the equipment page returns to this
			// menu. Without this reset, a non-zero value left by another caller would send Back to
			// EquipmentFragment.
			AboutFWEquipFragment.backflag = 0;
			((ContentActivity)getActivity()).changePage(new AboutFWEquipFragment(), false);
		} else if (v.getId() == btnHealth.getId()) {
			((ContentActivity)getActivity()).changePage(new AboutFWHealthFragment(), false);
		}
	}
	
	public void setVisible(int visible) {
		view.setVisibility(visible);
	}
	
	@Override
	public void back() {
		// At this top level Back ends the whole activity instead of swapping fragments;
		// getActivity() is null if the fragment is detached.
		getActivity().finish();
	}
}
