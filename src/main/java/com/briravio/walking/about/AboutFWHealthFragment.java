/*
 * Health submenu with four topic buttons plus Back. Each topic button sets its target page's
 * static backflag to 0 before switching through ContentActivity.changePage. For the BMI and
 * Calories pages, 0 makes their Back return to a new AboutFWHealthFragment. Back on this menu
 * shows the AboutFWFragment menu.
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

public class AboutFWHealthFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnBack;
	private Button btnBMI;
	private Button btnCalories;
	private Button btnHeartRate;
	private Button btnStep;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.about_fw_health_fragment, container, false);
		
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnBMI = (Button)view.findViewById(R.id.btnBMI);
		btnBMI.setOnClickListener(this);
		btnCalories = (Button)view.findViewById(R.id.btnCalories);
		btnCalories.setOnClickListener(this);
		btnHeartRate = (Button)view.findViewById(R.id.btnHeartRate);
		btnHeartRate.setOnClickListener(this);
		btnStep = (Button)view.findViewById(R.id.btnStep);
		btnStep.setOnClickListener(this);

		// Only txtTitle is registered here; unlike the detail pages, this layout looks up no
		// txt_title.
		this.addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));  //顶部标题
		
		this.addToTextualViewList(btnBMI);
		this.addToTextualViewList(btnCalories);
		this.addToTextualViewList(btnHeartRate);
		this.addToTextualViewList(btnStep);
		this.addToTextualViewList(btnBack);
		
		return view;
	}
	
	public void resetLanguage() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			back();
		} else if (v.getId() == btnBMI.getId())
		{
			// Reset before opening the page, because backflag is static and another caller may
			// have left it non-zero. A non-zero value would send the BMI page's Back to the
			// calculator instead of this menu.
			AboutFWHealthBMIFragment.backflag = 0;
			((ContentActivity)getActivity()).changePage(new AboutFWHealthBMIFragment(), false);
		} else if (v.getId() == btnCalories.getId())
		{
			AboutFWHealthCaloriesFragment.backflag = 0;
			((ContentActivity)getActivity()).changePage(new AboutFWHealthCaloriesFragment(), false);
		} else if (v.getId() == btnHeartRate.getId())
		{
			// The heart rate and step pages follow the same rule, each with its own static
			// backflag written before the switch.
			AboutFWHealthHeartRateFragment.backflag = 0;
			((ContentActivity)getActivity()).changePage(new AboutFWHealthHeartRateFragment(), false);
		} else if (v.getId() == btnStep.getId())
		{
			AboutFWHealthStepFragment.backflag = 0;
			((ContentActivity)getActivity()).changePage(new AboutFWHealthStepFragment(), false);
		} 
	}
	
	/**
	 * Needs view from onCreateView; takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setVisible(int visible) {
		view.setVisibility(visible);
	}
	
	@Override
	public void back() {
		((ContentActivity)getActivity()).backPage(new AboutFWFragment(), false);
	}
}
