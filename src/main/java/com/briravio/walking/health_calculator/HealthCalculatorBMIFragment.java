/*
 * Screen that computes body mass index from entered height and weight, shows it to one decimal
 * place and rotates a needle image over a meter to match. The unit buttons open
 * AlertDialogComponent lists, and the picked label becomes the button text. calculateBMI compares
 * that text with the cm and kg strings to decide whether to convert. Saved values from
 * SettingManager fill the fields in onResume and updateContent. previousArrAngle carries the
 * needle position from one animation to the next.
 */
package com.briravio.walking.health_calculator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import com.briravio.walking.about.AboutFWHealthBMIFragment;
import com.briravio.walking.system.SettingManager;

public class HealthCalculatorBMIFragment extends BaseFragment implements View.OnClickListener,
AlertDialogComponent.AlertDialogComponentListener {

	private final static String TAG = "HealthCalculatorBMIFragment";

	private ImageView iv;

	/**
	 * The needle spans -87 to 87 degrees and starts at the leftmost end.
	 */
	private int previousArrAngle = -87;
	/**
	 * minBMI to maxBMI is the BMI span drawn on the dial. Values outside it pin the needle to -87
	 * or 87.
	 */
	private float minBMI = 14.2239f;
	private float maxBMI = 27.27607f;

	
	private ImageView bmiMeter;

	private EditText edWeight ;
	private EditText edHeight ;
	private Button heightUnit;
	private Button weightUnit;
	private Button calculate;
	private Button reset;
	private ImageButton btnInfo;
	private TextView bmi;
	private View view;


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
	    if(bmiMeter!=null)
	    {
		    // The meter image is chosen by the current language and refreshed on every start.
		    final int res = (SettingManager.sharedManager().currentLanguage == SettingManager.LanguageType.ENG)?R.drawable.index_part1:R.drawable.index_part1_chi;
		    bmiMeter.setImageDrawable(getResources().getDrawable(res));
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The posted task runs after the rest of onResume below has filled the fields and unit
		// labels, so calculateBMI sees those values.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				final float bmiValue = calculateBMI();
				runArrAnimation(bmiValue);
				
				if(bmiValue <= 0)
				{
					bmi.setText("0");
				}
				else
					bmi.setText(String.format("%.1f", bmiValue));
			}
			
		}, 500);
		
		if(SettingManager.sharedManager().selectedHeightUnit ==SettingManager.HeightType.HeightTypeCM.ordinal())
		{
		    heightUnit.setText( getResources().getString(R.string.cm) );
		    // Only a positive saved height is shown, so a zero leaves the field as it was.
		    if(SettingManager.height>0)
		    	edHeight.setText(String.valueOf(SettingManager.height));	
	    }
		else
		{
			heightUnit.setText( getResources().getString(R.string.inch) );	
			if(SettingManager.height_inch>0)
			    edHeight.setText(String.valueOf(SettingManager.height_inch));
		}
		
		if(SettingManager.sharedManager().selectedWeightUnit ==SettingManager.WeightType.WeightTypeKG.ordinal())
		{
		    weightUnit.setText( getResources().getString(R.string.kg) );	    
		    if(SettingManager.weight>0)
		        edWeight.setText(String.valueOf(SettingManager.weight));
		}
		else
		{
		    weightUnit.setText( getResources().getString(R.string.lbs) );
			if(SettingManager.weight_lbs>0)
			    edWeight.setText(String.valueOf(SettingManager.weight_lbs));		
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.i(TAG,"onDestroy");
	}
	
	@Override
	public void updateContent()
	{
		if(SettingManager.sharedManager().selectedHeightUnit ==SettingManager.HeightType.HeightTypeCM.ordinal())
		{
		  heightUnit.setText(getResources().getString(R.string.cm));
		  // Unlike onResume, this writes the saved value even when it is zero or less.
		  edHeight.setText(String.valueOf(SettingManager.height));
		}
		else
		{
			heightUnit.setText(getResources().getString(R.string.inch));
		    edHeight.setText(String.valueOf(SettingManager.height_inch));
		}
		
		if(SettingManager.sharedManager().selectedWeightUnit ==SettingManager.WeightType.WeightTypeKG.ordinal())
		{
		  weightUnit.setText(getResources().getString(R.string.kg));	    
		  edWeight.setText(String.valueOf(SettingManager.weight));
		}
		else
		{
		  weightUnit.setText(getResources().getString(R.string.lbs));	    
		  edWeight.setText(String.valueOf(SettingManager.weight_lbs));		
		}
		
		final float bmiValue = calculateBMI();
		runArrAnimation(bmiValue);
		
		if(bmiValue <= 0)
		{
			bmi.setText("0");
		}
		else
			bmi.setText(String.format("%.1f", bmiValue));
	}
	
	/**
	 * Maps the BMI linearly onto the dial. For example, a BMI of 22 gives (22 - 14.2239) * 13.3333
	 * - 87 = 16.68, which rounds to 17 degrees. maxBMI gives about 87.
	 */
	private void runArrAnimation(float bmiVal){
		iv.setVisibility(View.GONE);

		final int nextAngle;
		
		if(bmiVal < minBMI){
			nextAngle = -87;
		}
		else if(bmiVal>maxBMI){
			nextAngle = 87;
		}
		else{
			nextAngle = Math.round((bmiVal-minBMI)*13.3333f-87);
		}
		
		// The rotation pivots on the arrow's horizontal centre at its bottom edge.
		Animation am = new RotateAnimation(previousArrAngle,nextAngle,iv.getWidth()/2,iv.getHeight());
		am.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The start angle moves only when an animation ends, so a new run started before
				// that begins from the older angle.
				previousArrAngle = nextAngle;
			}
		});
		iv.setVisibility(View.VISIBLE);
		int defaultDuration = 10;
		// The duration is 10 ms per degree. Moving from -87 to 17 is 104 degrees, which takes 1040
		// ms.
		am.setDuration(Math.abs((nextAngle-previousArrAngle)*defaultDuration)); 
		// fillAfter keeps the needle at the end angle once the animation stops.
		am.setFillAfter(true);
		iv.setAnimation(am);

		am.startNow();		
	}
	
	private void resetValues(){
		edHeight.setText("");
		edWeight.setText("");
		// The units return to cm and kg with empty fields, so the following calculateBMI yields 0
		// and the needle swings to -87.
		heightUnit.setText(getResources().getString(R.string.cm));	    
		weightUnit.setText(getResources().getString(R.string.kg));	    

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.health_calculator_bmi_fragment, container, false);
		iv = (ImageView)view.findViewById(R.id.imgArrow);
		
		bmiMeter = (ImageView)view.findViewById(R.id.bmi_meter);

		edWeight = (EditText)view.findViewById(R.id.edWeight);
		edHeight = (EditText)view.findViewById(R.id.edHeight);
		
		heightUnit = (Button)view.findViewById(R.id.heightUnit);
		weightUnit = (Button)view.findViewById(R.id.weightUnit);
		heightUnit.setText(getResources().getString(R.string.cm));
		weightUnit.setText(getResources().getString(R.string.kg));
		heightUnit.setOnClickListener(this);
		weightUnit.setOnClickListener(this);


		reset = (Button)view.findViewById(R.id.reset);
		calculate = (Button) view.findViewById(R.id.calculate);
		reset.setOnClickListener(this);
		calculate.setOnClickListener(this);

		bmi = (TextView)view.findViewById(R.id.bmi);
		
		btnInfo = (ImageButton) view.findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(this);
		
		addToTextualViewList((TextView)view.findViewById(R.id.txt_title));
		addToTextualViewList((TextView)view.findViewById(R.id.txtBMI));
		
		addToTextualViewList(reset);
		addToTextualViewList(calculate);
		
		addToTextualViewList(heightUnit);
		addToTextualViewList(weightUnit);
		
		addToTextualViewList(edWeight);
		addToTextualViewList(edHeight);
		
		addToTextualViewList((TextView)view.findViewById(R.id.txtWeight));
		
		return view;
	}
	
	/**
	 * Height is in centimetres. A height of zero or less returns -1. For example, 70 kg at 175 cm
	 * gives 70 / (1.75 * 1.75) = 22.86, which is shown as "22.9".
	 */
	private float calculateBMI(float weightKg, float heightCm){
		float bmi = -1;
		if(heightCm <= 0){
			return bmi;
		} 
		else{
			bmi = weightKg / (heightCm/100 * heightCm/100);
		}
		return bmi;
	}
	
	private float calculateBMI(){
		float bmi = 0.0f;
		// The button text, not a stored setting, decides whether a conversion is applied.
		final String unitH = heightUnit.getText().toString();
		if(edHeight.getText().toString().length()==0 || edWeight.getText().toString().length()==0)
		{
			// missing input: BMI stays 0
		}
		else{
			float height_v, weight_v;
			final String unitW = weightUnit.getText().toString();
			try{
				height_v = Float.parseFloat(edHeight.getText().toString());
				weight_v = Float.parseFloat(edWeight.getText().toString());
			}
			catch(NumberFormatException e){
				// text that is not a number, such as "." or "-": BMI stays 0
				Toast.makeText(getActivity(), R.string.invalid_input_message, Toast.LENGTH_LONG).show();
				return bmi;
			}
			
			// Any label other than the cm string treats the input as inches and divides by
			// SettingManager's cm2inch factor.
			if(!unitH.contentEquals(getResources().getString(R.string.cm)))
				height_v = height_v/SettingManager.sharedManager().cm2inch;
			
			// Any label other than the kg string treats the input as pounds and multiplies by
			// SettingManager's lbs2kg factor.
			if(!unitW.contentEquals(getResources().getString(R.string.kg)))
				weight_v = weight_v*SettingManager.sharedManager().lbs2kg;
			
			bmi = calculateBMI(weight_v, height_v);
		}
		return bmi;
	}
	
	public void resetLanguage() {
	}


	@Override
	public void onClick(View v) {

	    // The keyboard is hidden for both fields on every click, whichever field had focus.
	    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	    imm.hideSoftInputFromWindow(edWeight.getWindowToken(), 0); 
		
		 InputMethodManager imn = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		 imn.hideSoftInputFromWindow(edHeight.getWindowToken(), 0); 

		if(v.getId() == calculate.getId()){

			// An empty field shows the invalid-input message and leaves the needle and BMI text as
			// they were.
			if(edHeight.getText().length()==0 || edWeight.getText().length()==0)
				Toast.makeText(getActivity(), R.string.invalid_input_message, Toast.LENGTH_LONG).show();
			else
			{
				final float bmiVal = calculateBMI();
				runArrAnimation(bmiVal);
				// Both the 0 and -1 results, and any negative BMI, are shown as "0".
				if(bmiVal <= 0)
					bmi.setText("0");
				else
					bmi.setText(String.format("%.1f", bmiVal));
			}
		}
		else if(v.getId()== reset.getId()){
			resetValues();
			final float bmiVal = calculateBMI();
			runArrAnimation(bmiVal);
			if(bmiVal <= 0)
				bmi.setText("0");
			else
				bmi.setText(String.format("%.1f", bmiVal));
		}
		else if(v.getId()==heightUnit.getId()){
			// The title passed here must match R.string.height, because
			// didAlertDialogSelectedResult routes on the title.
			AlertDialogComponent alert=new AlertDialogComponent(getActivity(),
									   this,
									   getResources().getString(R.string.height),
									   SettingManager.sharedManager().unitHeight);
			alert.show();
		}
		else if(v.getId()== weightUnit.getId()){
			AlertDialogComponent alert=new AlertDialogComponent(getActivity(),
					   this,
					   getResources().getString(R.string.weight),
					   SettingManager.sharedManager().unitWeight);
			alert.show();		}
		else if(v.getId()==btnInfo.getId()){
			AboutFWHealthBMIFragment.backflag = 1;
			ContentActivity contentActivity = (ContentActivity)getActivity();
			contentActivity.changePage(new AboutFWHealthBMIFragment(),false);
		}
	}

	public void setVisible(int visibility) {
		view.setVisibility(visibility);
	}
	
	@Override
	public void back() {
		 this.getActivity().finish();
	}
	
	@Override
	public void didAlertDialogSelectedResult(String alertTitle, String selectedItem,
			int selectedRes) {
		// The result is routed by comparing the title with the height and weight strings. BMI is
		// not recomputed until the next calculate, reset, resume or updateContent.
		if(alertTitle.contentEquals(getResources().getString(R.string.height)))
		{
			heightUnit.setText(selectedItem);
		}
		else if(alertTitle.contentEquals(getResources().getString(R.string.weight)))
		{
			weightUnit.setText(selectedItem);
		}
		
	}
	
	
}
