/*
 * Edits the user profile held in the SettingManager singleton: age, height, weight and their
 * units. onResume copies the stored values into the views in the chosen units. The unit and age
 * buttons open an AlertDialogComponent, and the choice returns through
 * didAlertDialogSelectedResult, which writes it onto the matching button. Save parses the fields
 * and converts inch and pound entries into metric height and weight while keeping the raw entries.
 * It then records the units, persists them with saveProfile and asks the activity to refresh its
 * health widget. Reset clears only the views, so stored values change only on save.
 */
package com.briravio.walking.health_calculator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.health_calculator.AlertDialogComponent.AlertDialogComponentListener;
import com.briravio.walking.system.SettingManager;

import java.util.Calendar;

public class HealthCalculatorProfileFragment extends BaseFragment implements
		OnClickListener, AlertDialogComponentListener {

	private View view;
	private Button save;
	private Button reset;
	private Button heightUnit;
	private Button weightUnit;
	private TextView edHeight;
	private TextView edWeight;
	private Button age;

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
		
		// A stored age of 0 shows an empty button, which save then rejects as missing input.
		age.setText(SettingManager.sharedManager().age == 0 ? "" : String.valueOf(SettingManager.sharedManager().age));
		
		// update height
		if (SettingManager.sharedManager().selectedHeightUnit == SettingManager.HeightType.HeightTypeCM.ordinal()) {
			heightUnit.setText(getResources().getString(R.string.cm));
			if (SettingManager.sharedManager().height > 0)
				edHeight.setText(String.valueOf(SettingManager.sharedManager().height));
		} else {
			heightUnit.setText(getResources().getString(R.string.inch));
			if (SettingManager.sharedManager().height_inch > 0)
				edHeight.setText(String.valueOf(SettingManager.sharedManager().height_inch));
		}
		// update weight
		if (SettingManager.sharedManager().selectedWeightUnit == SettingManager.WeightType.WeightTypeKG.ordinal()) {
			weightUnit.setText(getResources().getString(R.string.kg));
			if (SettingManager.sharedManager().weight > 0)
				edWeight.setText(String.valueOf(SettingManager.sharedManager().weight));
		} else {
			weightUnit.setText(getResources().getString(R.string.lbs));
			if (SettingManager.sharedManager().weight_lbs > 0)
				edWeight.setText(String.valueOf(SettingManager.sharedManager().weight_lbs));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// onResume and onClick use the views found here, so they depend on this having run. The
		// unit buttons start on cm and kg until onResume shows the stored units.
		view = inflater.inflate(R.layout.health_calculator_profile_fragment,
				container, false);

		save = (Button) view.findViewById(R.id.save);
		reset = (Button) view.findViewById(R.id.reset);
		heightUnit = (Button) view.findViewById(R.id.heightUnit);
		weightUnit = (Button) view.findViewById(R.id.weightUnit);
		edHeight = (EditText) view.findViewById(R.id.edHeight);
		edWeight = (EditText) view.findViewById(R.id.edWeight);
		age = (Button) view.findViewById(R.id.age);

		age.setOnClickListener(this);
		
		weightUnit.setOnClickListener(this);
		weightUnit.setText(getResources().getString(R.string.kg));
		
		heightUnit.setOnClickListener(this);
		heightUnit.setText(getResources().getString(R.string.cm));
		save.setOnClickListener(this);
		reset.setOnClickListener(this);

		addToTextualViewList((TextView) view.findViewById(R.id.txt_title));
		addToTextualViewList((TextView) view.findViewById(R.id.txtAge));
		addToTextualViewList((TextView) view.findViewById(R.id.txtHeight));
		addToTextualViewList((TextView) view.findViewById(R.id.txtWeight));
		addToTextualViewList(edHeight);
		addToTextualViewList(edWeight);
		addToTextualViewList(reset);
		addToTextualViewList(save);
		addToTextualViewList(heightUnit);
		addToTextualViewList(weightUnit);

		return view;
	}

	public void resetLanguage() {
		
	}

	@Override
	public void onClick(View v) {
		// Hide keyboard code
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any click first hides the soft keyboard from both text fields, whichever one had focus.
		imm.hideSoftInputFromWindow(edWeight.getWindowToken(), 0);

		InputMethodManager imm1 = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(edHeight.getWindowToken(), 0);

		if (v.getId() == save.getId()) {
			// save profile

			if ((edHeight.getText().length() != 0) && (edWeight.getText().length() != 0 && age.getText().length() != 0)) {
				float height, weight;
				try {
					height = Float.parseFloat(edHeight.getText().toString());
					weight = Float.parseFloat(edWeight.getText().toString());
				} catch (NumberFormatException e) {
					// text that is not a number, such as "." or "-", stores nothing
					Toast.makeText(getActivity(), R.string.invalid_input_message,
							Toast.LENGTH_LONG).show();
					return;
				}
				// Height and weight are first written exactly as entered, then converted below
				// when the unit is not metric.
				SettingManager.sharedManager().age = Integer.parseInt(age.getText().toString());
				SettingManager.sharedManager().height = height;
				SettingManager.sharedManager().weight = weight;
				
				// The unit is read back from the button label. The dialog's unit choices must
				// therefore match the localized cm and kg strings exactly, and any other label is
				// treated as inch or pounds.
				if (heightUnit.getText().toString().contentEquals(getResources().getString(R.string.cm))) {
					SettingManager.sharedManager().selectedHeightUnit = SettingManager.HeightType.HeightTypeCM.ordinal();
				} else {
					SettingManager.sharedManager().height_inch = Float.parseFloat(edHeight.getText().toString());
					// For an inch entry, height_inch keeps the number typed and height becomes
					// that number divided by cm2inch.
					SettingManager.sharedManager().height = SettingManager.sharedManager().height / SettingManager.sharedManager().cm2inch;
					SettingManager.sharedManager().selectedHeightUnit = SettingManager.HeightType.HeightTypeINCH.ordinal();
				}
				
				if (weightUnit.getText().toString().contentEquals(getResources().getString(R.string.kg))) {
					SettingManager.sharedManager().selectedWeightUnit = SettingManager.WeightType.WeightTypeKG.ordinal();
				} else {
					SettingManager.sharedManager().weight_lbs = Float.parseFloat(edWeight.getText().toString());
					// A pound entry is kept in weight_lbs, and weight becomes the entry multiplied
					// by lbs2kg.
					SettingManager.sharedManager().weight = SettingManager.sharedManager().weight * SettingManager.sharedManager().lbs2kg; 
					SettingManager.sharedManager().selectedWeightUnit = SettingManager.WeightType.WeightTypeLBS.ordinal();
				}
				
				// This runs only after every field and unit is set, so saveProfile persists a
				// complete profile.
				SettingManager.sharedManager().saveProfile();
				
				((ContentActivity) getActivity()).updateHealthWidgetContent();

			} else {
				Toast.makeText(getActivity(), R.string.invalid_input_message,
						Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == reset.getId()) {
			// clear the inputs and restore the default units
			age.setText("");
			edHeight.setText("");
			edWeight.setText("");
			heightUnit.setText(getResources().getString(R.string.cm));
			weightUnit.setText(getResources().getString(R.string.kg));
		}

		else if (v.getId() == heightUnit.getId()) {
			// The dialog lists SettingManager's height units, and its result comes back under the
			// height title.
			AlertDialogComponent alert = new AlertDialogComponent(
					getActivity(),
					this,
					getResources().getString(R.string.height),
					SettingManager.sharedManager().unitHeight);
			alert.show();
		}

		else if (v.getId() == weightUnit.getId()) {
			AlertDialogComponent alert = new AlertDialogComponent(
					getActivity(),
					this,
					getResources().getString(R.string.weight),
					SettingManager.sharedManager().unitWeight);
			alert.show();
		}
		
		else if (v.getId() == age.getId()) {
			// Builds 151 year choices counting down from the current year; the chosen year is stored
			// as the age text and parsed as the age on save.
			String array[] = new String[151];
			int year = Calendar.getInstance().get(Calendar.YEAR);
			for(int i=0;i<array.length;i++){
				array[i]=String.valueOf(year-i);
			}
			
			AlertDialogComponent alert = new AlertDialogComponent(
					getActivity(),
					this,
					getResources().getString(R.string.age),
					array);
			alert.show();
			
		}
	}

	public void setVisible(int visible) {
		view.setVisibility(visible);
	}

	@Override
	public void didAlertDialogSelectedResult(String alertTitle, String selectedItem, int index) {
		// The result is routed by comparing the dialog's title with the same localized strings
		// used when the dialog was opened.
		if (alertTitle.contentEquals(getResources().getString(R.string.height)))
			heightUnit.setText(selectedItem);
		else if(alertTitle.contentEquals(getResources().getString(R.string.weight)))
			weightUnit.setText(selectedItem);
		else if(alertTitle.contentEquals(getResources().getString(R.string.age)))
				age.setText(selectedItem);
	}

	@Override
	public void back() {
		// Closes the hosting activity rather than returning to an earlier page.
		getActivity().finish();
	}
}
