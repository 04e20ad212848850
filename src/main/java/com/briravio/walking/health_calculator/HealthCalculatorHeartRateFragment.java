/*
 * Computes a heart rate as a percentage of a maximum set by age, shows limits at 60% and 90% of
 * that maximum, and animates a beating heart whose image set follows the result. The age button
 * holds a birth year, picked from a dialog or filled from SettingManager. updateLimits and
 * updateCalculatedResult both turn it into an age against the current year and use 220 minus that
 * age as the maximum. A Timer started in onCreate and cancelled in onDestroy flips the heart image
 * through the Handler, driven by templateHeartRate, which updateCalculatedResult sets and reset
 * clears.
 */
package com.briravio.walking.health_calculator;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.briravio.walking.about.AboutFWHealthHeartRateFragment;
import com.briravio.walking.system.SettingManager;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class HealthCalculatorHeartRateFragment extends BaseFragment implements View.OnClickListener, AlertDialogComponent.AlertDialogComponentListener{

	private static String TAG = "HealthCalculatorHeartRateFragment";
	private EditText edHeartRate;
	private TextView txtUpperLimit, txtBottomLimit, heartRatePrecentage;
	private Button age, reset, calculate;
	/**
	 * The handler checks isAdded before using it.
	 */
	private ImageView heart;
	private ImageView smallHeart;
	private View view;
	/**
	 * Last percentage from updateCalculatedResult; templateHeartRate copies it for the timer, and
	 * reset zeroes only the copy.
	 */
	private int effectiveHeartRate;
	/**
	 * Zero means no result to animate; the timer task does nothing while it is zero.
	 */
	private int templateHeartRate = 0;
	
	private  Timer timer;
	/**
	 * Each set holds two frames that alternate; low is used up to 60%, normal below 90%, and high
	 * from 90% on.
	 */
	private int[] low = new int[]{
			R.drawable.heart_2a,
			R.drawable.heart_2b	
	};
	
	private int[] normal = new int[]{
			R.drawable.heart_1a,
			R.drawable.heart_1b	
	};
	
	private int[] high = new int[]{
			R.drawable.heart_3a,
			R.drawable.heart_3b	
	};
	
	
	/**
	 * Written by the timer thread and read by the Handler's runnable on the handler's thread.
	 */
	private int[] currentHeartImageSet = low;
	/**
	 * Toggles between 0 and 1 and indexes the two frames of the current set.
	 */
	private int heartImagePointer = 0;
	
	private ImageButton btnInfo;
	
	/**
	 * Created with the fragment, so its messages run on the thread that constructed it; each
	 * message's what is the frame index to show.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			final int position = msg.what;
			// The frame index is captured before posting, as the runnable runs after handleMessage
			// returns.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (heart != null && HealthCalculatorHeartRateFragment.this.isAdded()) {
						heart.setImageDrawable(
								getResources().getDrawable(
									currentHeartImageSet[position])
								);
					}
				}
			});		
		}
	};
	
	// Alternates the heart image, picking the set by the last calculated percentage
	private void initTimer() {
		timer = new Timer();			
		TimerTask task = new TimerTask() {				
			@Override
			public void run() {					
				// templateHeartRate is checked first, so age is not read while still unassigned;
				// the timer starts in onCreate, before onCreateView.
				if(templateHeartRate != 0 && age.getText().length() != 0) {
					// For 75%: it is above 60 and below 90, so normal; 60 picks low and 90 picks
					// high.
					currentHeartImageSet = (templateHeartRate <= 60)? low : (templateHeartRate < 90)? normal : high; 
					Message msg = new Message();
					// Pre-increment then % 2 makes the index go 1, 0, 1, and so on.
					heartImagePointer = (++heartImagePointer)%2;
					msg.what = heartImagePointer;
					handler.sendMessage(msg);
				}
			}
		};
		// First tick after 500 ms, then every 600 ms.
		timer.schedule(task, 500, 600);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTimer();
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
		// updateLimits reads this text as a birth year, the same as a dialog choice.
		if (SettingManager.sharedManager().age <= 0) {
			age.setText("");
		} else {
			age.setText(String.valueOf(SettingManager.sharedManager().age));
			updateLimits();
		}
	}
	
	@Override
	public void updateContent() {
		reset();
		// As in onResume, an age of zero or less leaves the button empty with no limits shown.
		if (SettingManager.sharedManager().age > 0) {
			age.setText(String.valueOf(SettingManager.sharedManager().age));
			updateLimits();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks; the timer was created in onCreate, so it exists here.
		timer.cancel();
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.health_calculator_heartrate_fragment, container , false);
				
		edHeartRate = (EditText)view.findViewById(R.id.edHeartRate);
		age = (Button)view.findViewById(R.id.age);
		txtBottomLimit = (TextView)view.findViewById(R.id.txtBottomLimit);
		txtUpperLimit = (TextView)view.findViewById(R.id.txtUpperLimit);
		heartRatePrecentage = (TextView)view.findViewById(R.id.heartRatePrecentage);
		reset = (Button)view.findViewById(R.id.reset);
		calculate = (Button)view.findViewById(R.id.ok);
		heart = (ImageView)view.findViewById(R.id.heart);
		smallHeart = (ImageView)view.findViewById(R.id.small_heart);
			
		btnInfo = (ImageButton)view.findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(this);
		
		age.setOnClickListener(this);

		reset.setOnClickListener(this);
		calculate.setOnClickListener(this);
		
		addToTextualViewList((TextView)view.findViewById(R.id.txtHeartRate));
		addToTextualViewList((TextView)view.findViewById(R.id.txt_title));
		addToTextualViewList((TextView)view.findViewById(R.id.txtAge));
		addToTextualViewList(reset);
		addToTextualViewList(calculate);
		addToTextualViewList(edHeartRate);
		addToTextualViewList(age);
		addToTextualViewList((TextView)view.findViewById(R.id.details));
		return view;
	}
	
	public void resetLanguage() {
		
	}

	@Override
	public void onClick(View v) {
		InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(edHeartRate.getWindowToken(), 0);
		if (v.getId() == calculate.getId()) {
			updateCalculatedResult();	
		} else if (v.getId() == reset.getId()) {
			reset();
		} else if (v.getId() == age.getId()) {
			// Birth years from the current year backwards
			String list[] = new String[151];
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// Entry i is year - i, so the list runs back 150 years.
			for (int i = 0; i < list.length; i++) {
				list[i] = String.valueOf(year - i);
			}
			AlertDialogComponent alert = new AlertDialogComponent(getActivity(), this, 
					getResources().getString(R.string.age),
					list);
			alert.show();
		} else if (v.getId() == btnInfo.getId()) {
			AboutFWHealthHeartRateFragment.backflag = 1;
			ContentActivity activity = (ContentActivity)getActivity();
			activity.changePage(new AboutFWHealthHeartRateFragment(), false);
		}
	}
	
	private void reset() {
		age.setText("");
		heartRatePrecentage.setText("");
		smallHeart.setVisibility(View.INVISIBLE);
		txtUpperLimit.setText("0");
		txtBottomLimit.setText("0");
		edHeartRate.setText("");
		// With this at zero the timer stops changing frames, and the heart goes back to heart_1a,
		// the first frame of the normal set.
		templateHeartRate = 0;
		heart.setImageDrawable(getResources().getDrawable(R.drawable.heart_1a));
	}
	
	private void updateCalculatedResult() {
		// Both the birth year and the heart rate must be present; otherwise only a toast is shown.
		if (age.getText().length() == 0 || edHeartRate.getText().length() == 0) {
			Toast.makeText(getActivity(), R.string.invalid_input_message, Toast.LENGTH_LONG).show();
		} else {
			// Age is derived from the chosen birth year against the current year; e.g. 1983 in 2013
			// gives age 30.
			int _age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(age.getText().toString());
			int _heartRate = Integer.parseInt(edHeartRate.getText().toString());
			int maxHeartRate = 220 - _age;
			// Integer maths truncates: age 30 gives a maximum of 190, and a rate of 133 gives
			// 13300 / 190 = 70, shown as 70%, which the timer draws with the normal set.
			effectiveHeartRate = _heartRate*100/maxHeartRate;
			heartRatePrecentage.setText(String.valueOf(effectiveHeartRate) + "%");
			templateHeartRate = effectiveHeartRate;
			smallHeart.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void updateLimits() {
		// An empty age leaves the limits as they are.
		if (age.getText().length() != 0) {
			int _age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(age.getText().toString());
			int maxHeartRate = 220 - _age;
			// For a maximum of 190: upper is 190 * 90 / 100 = 171 and bottom is 190 * 60 / 100 =
			// 114, both truncated.
			txtUpperLimit.setText(String.valueOf(maxHeartRate*90/100));
			txtBottomLimit.setText(String.valueOf(maxHeartRate*60/100));
		}
	}
	
	public void setVisible(int vis) {
		view.setVisibility(vis);
	}

	@Override
	public void back() {
		// Back from this page closes the hosting activity.
		getActivity().finish();
	}

	@Override
	public void didAlertDialogSelectedResult(String alertTitle, String selectedItem, int index) {
		// The title is not checked, since the age dialog is the only one this fragment opens; the
		// limits are refreshed for the new year.
		age.setText(selectedItem);
		updateLimits();
	}
}
