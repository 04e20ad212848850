/*
 * Shows the live step count from the activity's daily pedometer observer and lets the user start,
 * pause, resume or reset it. A Timer started in onCreate ticks every 300 ms after a 500 ms delay
 * and sends a message to the handler. On the handler's thread, the handler reads the observer
 * state, shows the step count and sets how many foot icons are visible. Clicks drive the observer
 * and relabel the left button from its new state. The timer runs until onDestroy, whether or not
 * the view is showing.
 */
package com.briravio.walking.health_calculator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWHealthStepFragment;
import com.briravio.walking.pedometer_service.PedometerObserver;
import com.briravio.walking.pedometer_service.PedometerObserver.ObserverState;
import com.briravio.walking.pedometer_service.PedometerRecord;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HealthCalculatorStepFragment extends BaseFragment implements
		OnClickListener {

	/*
	 * One foot for 1 to 6999 steps, then one more for every further 1000
	 * steps from 7000 on; at most six are shown.
	 */

	private static String TAG="HealthCalculatorStepFragment";
	private View view;
	private Button btnLeft;
	private Button btnRight;
	private TextView txtStepResult;
	private ImageView stepBar;
	private ImageButton btnInfo;

	/**
	 * The foot count last applied to the icons. Each tick compares against it, so visibility is
	 * updated only when the count changes.
	 */
	private int numOfFoot = 0;
	/**
	 * The six foot icons in display order; list holds their views in the same order.
	 */
	private int[] imgs = new int[] { R.id.imgStep1, R.id.imgStep2,
			R.id.imgStep3, R.id.imgStep4, R.id.imgStep5, R.id.imgStep6 };
	private ArrayList<ImageView> list;
	private Timer timer;

	private void showFootIcons(int steps) {

		int i;
		int foots = 0;
		// Worked counts: 0 steps gives 0 feet, 500 gives 1, 6999 gives 1, 7000 gives 2 (7 − 5),
		// 9500 gives 4 and 11000 gives 6. 12000 gives 7, which still shows only six because the
		// loop stops at the last icon.
		if (steps > 0 && steps < 7000) {
			foots = 1;
		}
		// Integer division truncates, so the count rises only at each whole thousand.
		if ((steps/1000)-5>1){
			foots=(steps/1000)-5;
		}

		// reduce loop calls
		if (foots == numOfFoot) {
			return;
		}
		numOfFoot = foots;

		for (i = 0; i < imgs.length; i++) {
			// Icon i is visible exactly when i is below numOfFoot.
			list.get(i).setVisibility((i <= numOfFoot - 1) ? View.VISIBLE : View.INVISIBLE);
		}
		if (numOfFoot==0){
			list.get(0).setVisibility(View.INVISIBLE);
		}
	}

	private void initTimer() {
		timer = new Timer();
		TimerTask myTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message toMain = new Message();
				toMain.what = 1;
				handler.sendMessage(toMain);
			}
		};
		// The TimerTask runs on the timer's own thread, so it touches no views and only sends a
		// message to the handler.
		timer.schedule(myTimerTask, 500, 300);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the looper of the thread that built the fragment, and the
			// work is posted to that same handler, so views change only on that thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Ticks keep arriving while the fragment is detached. Without this check,
					// resources and views would be used with no activity attached.
					if (!isAdded()) {
						return;
					}

					// A stopped observer resets both button labels and leaves the count alone. A
					// paused one keeps the last count on screen.
					if (mPedometerObserver.getStatus() == ObserverState.STOP) {
						btnLeft.setText(getResources().getString(
								R.string.start));
						btnRight.setText(getResources()
								.getString(R.string.end));
						return;
					} else if (mPedometerObserver.getStatus() == ObserverState.PAUSE) {
						return;
					}

					PedometerRecord r = mPedometerObserver.getLastUpdate();
					txtStepResult.setText(String.valueOf(
							r.numOfStep));
					showFootIcons(r.numOfStep);
				}
			});
		}
	};

	private PedometerObserver mPedometerObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get Observer
		mPedometerObserver = ((ContentActivity) getActivity())
				.getDaliyPedometerObserver();

		initTimer();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the ticks that would otherwise keep posting updates after the
		// fragment is gone.
		timer.cancel();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Chooses the range bar image for the current language: bar_step for ENG, bar_step_sc for
		// SC, and bar_step_tc for any other language.
		if (stepBar != null) {
			int drawableId = R.drawable.bar_step;
			if (SettingManager.sharedManager().currentLanguage == SettingManager.LanguageType.ENG) {
				drawableId = R.drawable.bar_step;
			} else if (SettingManager.sharedManager().currentLanguage == SettingManager.LanguageType.SC) {
				drawableId = R.drawable.bar_step_sc;
			} else {
				drawableId = R.drawable.bar_step_tc;
			}
			stepBar.setImageDrawable(getResources().getDrawable(drawableId));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.health_calculator_step_fragment,
				container, false);

		//update button status
		PedometerObserver.ObserverState status = mPedometerObserver.getStatus();
		btnLeft = (Button) view.findViewById(R.id.left);

		int strId;
		if(status ==ObserverState.STOP) {
			strId= R.string.start;
		} else if (status ==ObserverState.RUNNING) {
			strId =R.string.pause;
		} else {
			strId =R.string.resume;
		}
		btnLeft.setText(getResources().getString(strId));

		btnLeft.setOnClickListener(this);
		btnRight = (Button) view.findViewById(R.id.right);
		btnRight.setOnClickListener(this);
		stepBar = (ImageView) view.findViewById(R.id.bar_step);

		txtStepResult = (TextView) view.findViewById(R.id.txtStepResult);
		// Starts at 0, and the first tick from a running observer replaces it.
		txtStepResult.setText("0");

		btnInfo = (ImageButton) view.findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(this);


		addToTextualViewList((TextView) view.findViewById(R.id.txt_title));
		addToTextualViewList((TextView) view.findViewById(R.id.txtStep));
		addToTextualViewList((Button) view.findViewById(R.id.left));
		addToTextualViewList((Button) view.findViewById(R.id.right));
		addToTextualViewList((TextView) view.findViewById(R.id.txtRange));
		addToTextualViewList((TextView) view.findViewById(R.id.txtDesc));

		list = new ArrayList<ImageView>();
		for (int i = 0; i < imgs.length; i++) {
			list.add((ImageView) view.findViewById(imgs[i]));
		}
		return view;
	}

	public void resetLanguage() {
		
	}

	@Override
	public void onClick(View v) {
		PedometerObserver.ObserverState status = mPedometerObserver.getStatus();

		if (v.getId() == btnLeft.getId()) {
			// Starting clears the shown count to 0 before the observer begins, while pause and
			// resume keep the count.
			if (status == ObserverState.STOP) {
				txtStepResult.setText("0");
				mPedometerObserver.start();

			} else if (status == ObserverState.PAUSE) {
				mPedometerObserver.resume();


			} else if (status == ObserverState.RUNNING) {
				mPedometerObserver.pause();
			}

		} else if (v.getId() == btnRight.getId()) {
			// Reset is sent whatever the observer's current state is.
			mPedometerObserver.reset();

		} else if (v.getId() == btnInfo.getId()) {
			AboutFWHealthStepFragment.backflag = 1;
			ContentActivity c = (ContentActivity) getActivity();
			c.changePage(new AboutFWHealthStepFragment(), false);
		}

		//update button status
		status = mPedometerObserver.getStatus();
		int strId;
		if(status ==ObserverState.STOP) {
			strId= R.string.start;
		} else if (status ==ObserverState.RUNNING) {
			strId =R.string.pause;
		} else {
			strId =R.string.resume;
		}
		btnLeft.setText(getResources().getString(strId));

	}

	public void setVisible(int visible) {
		view.setVisibility(visible);
	}

	@Override
	public void back() {
		getActivity().finish();
	}
}
