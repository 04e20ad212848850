/*
 * Estimates calories burned from a distance and a body weight, shows the result as a whole number
 * and animates a six-step energy bar. Weight is prefilled from SettingManager in the unit it
 * selects. On Calculate, onClick checks both fields, calculateCalories parses them and scales each
 * with a SettingManager factor when its unit label is not the km or kg string, and
 * runAnimationStream clears the bars before caloriesLvAnimation lights them one by one through the
 * shared Handler. reset puts the fields, unit label, result and bars back to their starting state,
 * and the weight unit button opens a dialog whose choice comes back through
 * didAlertDialogSelectedResult.
 */
package com.briravio.walking.health_calculator;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWHealthCaloriesFragment;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;

public class HealthCalculatorCaloriesFragment extends BaseFragment implements View.OnClickListener, AlertDialogComponent.AlertDialogComponentListener {

	private static String TAG = "HealthCalculatorCaloriesFragment";
	private EditText edDistance, edWeight;
	private TextView distanceUnit, result;
	private Button weightUnit, reset, calculate;
	private View view;
	/**
	 * The six bar images in levelImage order, filled in onCreateView; index i pairs with fill[i]
	 * and empty[i].
	 */
	private ArrayList<ImageView> list;
	/**
	 * Drawables for a lit bar, one per level; fill, empty and levelImage each have six entries and
	 * share the same level index.
	 */
	private int[] fill = new int[] {
			R.drawable.energybar_1b,
			R.drawable.energybar_2b,
			R.drawable.energybar_3b,
			R.drawable.energybar_4b,
			R.drawable.energybar_5b,
			R.drawable.energybar_6b,
	};
	private int[] empty = new int[] {
			R.drawable.energybar_1a,
			R.drawable.energybar_2a,
			R.drawable.energybar_3a,
			R.drawable.energybar_4a,
			R.drawable.energybar_5a,
			R.drawable.energybar_6a,
	};
	
	private int[] levelImage = new int[] {
			R.id.lvOne,
			R.id.lvTwo,
			R.id.lvThree,
			R.id.lvFour,
			R.id.lvFive,
			R.id.lvSix,
	};
		
	private ImageButton btnInfo;
	/**
	 * Created with the fragment, so it posts to the thread that constructed it; the animation
	 * steps queue on it until runAnimationStream clears them.
	 */
	private Handler handler = new Handler();
	
	// Fills one energy bar level per 50 kcal, stepping every 100 ms
	private void caloriesLvAnimation(final float value, final int level) {
		// Each call lights bar 'level' and schedules the next level with 50 less. For 120, bars 0,
		// 1 and 2 light at 120, 70 and 20, and then -30 ends it; 0 still lights the first bar, and
		// 250 or more lights all six.
		if ((value < 0) || (level >= fill.length)) {
			return;
		}
		list.get(level).setImageResource(fill[level]);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				caloriesLvAnimation(value - 50, level + 1);
				
			}
		}, 100);
	
	}
	
	/**
	 * Puts every bar back to its empty image and restarts the fill from the first level with the
	 * given calorie value.
	 */
	private void runAnimationStream(float value) {
		// Drops the steps still pending from an earlier run, so they light no bars in this one.
		handler.removeCallbacksAndMessages(null);
		for(int i = 0; i < list.size(); i++) {
			list.get(i).setImageDrawable(getResources().getDrawable(empty[i]));
		}
		caloriesLvAnimation(value, 0);
	}
	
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
		// Shows the unit label and stored weight for the unit chosen in settings; a stored weight
		// of zero or less leaves whatever the field already holds.
		if (SettingManager.sharedManager().selectedWeightUnit == SettingManager.WeightType.WeightTypeKG.ordinal()) {
			weightUnit.setText(getResources().getString(R.string.kg));
			if (SettingManager.sharedManager().weight > 0) {
				edWeight.setText(String.valueOf(SettingManager.sharedManager().weight));
			}	
		} else {
			weightUnit.setText(getResources().getString(R.string.lbs));
			if (SettingManager.sharedManager().weight_lbs > 0) {
				edWeight.setText(String.valueOf(SettingManager.sharedManager().weight_lbs));
			}
		}
	}
	
	@Override
	public void updateContent() {
		// reset sets the unit label to kg first; the lines below then replace it with the unit
		// from settings.
		reset();
		if (SettingManager.sharedManager().selectedWeightUnit == SettingManager.WeightType.WeightTypeKG.ordinal()) {
			weightUnit.setText(getResources().getString(R.string.kg));
			if (SettingManager.sharedManager().weight > 0) {
				edWeight.setText(String.valueOf(SettingManager.sharedManager().weight));
			}	
		} else {
			weightUnit.setText(getResources().getString(R.string.lbs));
			if (SettingManager.sharedManager().weight_lbs > 0) {
				edWeight.setText(String.valueOf(SettingManager.sharedManager().weight_lbs));
			}
		}
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.health_calculator_calories_fragment, container , false);
		
		edDistance = (EditText)view.findViewById(R.id.edDistance);
		edWeight = (EditText)view.findViewById(R.id.edWeight);
		distanceUnit = (TextView)view.findViewById(R.id.distanceUnit);
		weightUnit = (Button)view.findViewById(R.id.weightUnit);
		reset = (Button)view.findViewById(R.id.reset);
		calculate = (Button)view.findViewById(R.id.calculate);
		result = (TextView)view.findViewById(R.id.txtResult);
		
		btnInfo = (ImageButton)view.findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(this);
			
		weightUnit.setOnClickListener(this);
		calculate.setOnClickListener(this);
		reset.setOnClickListener(this);
		
		// Built in levelImage order, so list index i is bar level i.
		list = new ArrayList<ImageView>();
		for (int i = 0; i < levelImage.length; i ++) {
			list.add((ImageView)view.findViewById(levelImage[i]));
		}
		
		addToTextualViewList(calculate);
		addToTextualViewList(distanceUnit);
		addToTextualViewList(weightUnit);
		addToTextualViewList((TextView)view.findViewById(R.id.txt_title));
		addToTextualViewList((TextView)view.findViewById(R.id.txtWeight));
		addToTextualViewList((TextView)view.findViewById(R.id.txtDistance));
		addToTextualViewList((TextView)view.findViewById(R.id.kcal));
		addToTextualViewList((TextView)view.findViewById(R.id.details));
		return view;
	}
	
	public void resetLanguage() {
	}
	
	private float calculateCalories(float weight,float distance) {
		// For 60 kg over 5 km: 5 * 47 * 60 / 60 gives 235.
		return distance * 47.0F * weight/60.0F;
	}
	
	private float calculateCalories() {
		float _result = 0;
		String unitD = distanceUnit.getText().toString();		
		// Only an empty weight is checked here; onClick has already required both fields to be
		// non-empty before it calls this.
		if (edWeight.getText().toString().length() == 0) {
			return 0.0F; 
		} else {
			float distance, weight;
			String unitW = weightUnit.getText().toString();
			try {
				distance = Float.parseFloat(edDistance.getText().toString());
				weight = Float.parseFloat(edWeight.getText().toString());
			} catch (NumberFormatException e) {
				// text that is not a number, such as "." or "-": no calories
				Toast.makeText(getActivity(), R.string.invalid_input_message, Toast.LENGTH_LONG).show();
				return 0.0F;
			}
			// Distance is scaled by m2km whenever its unit label differs from the km string, and
			// weight by lbs2kg whenever its label differs from kg, so the two-argument formula
			// gets values meant as km and kg.
			if (!unitD.contentEquals(getResources().getString(R.string.km))) {
				distance *= SettingManager.sharedManager().m2km; 
			}
			if (!unitW.contentEquals(getResources().getString(R.string.kg))) {
				weight *= SettingManager.sharedManager().lbs2kg;
			}
			_result = calculateCalories(weight, distance); 
		}
		return _result;
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard for both fields before any button is handled.
		InputMethodManager imWeight = (InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		imWeight.hideSoftInputFromWindow(edWeight.getWindowToken(), 0);
		
		InputMethodManager imDistance = (InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		imDistance.hideSoftInputFromWindow(edDistance.getWindowToken(), 0);
		if (v.getId() == calculate.getId()) {
			if (edDistance.getText().length() == 0 || edWeight.getText().length() == 0) {
				Toast.makeText(getActivity(), R.string.invalid_input_message, Toast.LENGTH_LONG).show();
			} else {
				float _result = calculateCalories();
				runAnimationStream(_result);
				// The bars get the full float but the text drops the fraction, so 235.9 shows as
				// 235.
				result.setText(String.format("%d", (int)_result));
			}
		} else if (v.getId() == reset.getId()) {
			reset();
		} else if (v.getId() == weightUnit.getId()) {
			// The dialog lists SettingManager's unitWeight entries under the weight title; the
			// choice sets the unit label in didAlertDialogSelectedResult.
			AlertDialogComponent alert = new AlertDialogComponent(getActivity(), this, 
					getResources().getString(R.string.weight),
					SettingManager.sharedManager().unitWeight);
			alert.show();			
		} else if (v.getId() == btnInfo.getId()) {
			// Sets the static backflag to 1 on the info page before ContentActivity switches to
			// it.
			AboutFWHealthCaloriesFragment.backflag = 1;
			ContentActivity activity = (ContentActivity)getActivity();
			activity.changePage(new AboutFWHealthCaloriesFragment(), false);
		}
	}
	
	private void reset() {
		edDistance.setText("");
		edWeight.setText("");
		weightUnit.setText(getResources().getString(R.string.kg));
		result.setText("0");
		// A value of 0 still lights the first bar, since caloriesLvAnimation stops only below
		// zero.
		runAnimationStream(0);
	}

	@Override
	public void didAlertDialogSelectedResult(String alertTitle, String selectedItem, int index) {
		// Only a result from the weight dialog changes the label; other titles are ignored.
		if(alertTitle.contentEquals(getResources().getString(R.string.weight))) {
			weightUnit.setText(selectedItem);
		} 
	}
	
	/**
	 * Relies on the view kept by onCreateView, so it applies only after that has run.
	 */
	public void setVisible(int vis) {
		view.setVisibility(vis);
	}

	@Override
	public void back() {
		// Back from this page closes the whole hosting activity.
		getActivity().finish();
	}
}
