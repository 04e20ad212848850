/*
 * Starts the app. SettingManager gets this activity as its context, and the language, menu items,
 * profile and settings are loaded before the layout is set. The two database sources are then
 * constructed if they have not been yet, and the most recent walking record, if one exists, is
 * shown in a dialog with its place, duration, distance, speed, steps, calories and date.
 * setShadowPosition positions the landing page's shadow from the screen height once the landing
 * and menu fragments have reported their heights.
 */
package com.briravio.walking;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.landing.LandingFragment;
import com.briravio.walking.landing.MenuFragment;
import com.briravio.walking.location.TrackItem;
import com.briravio.walking.location.TrackItemManager;
import com.briravio.walking.overlay_menu.MenuItemManager;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.dbms.RecordDataSource;
import com.briravio.walking.system.dbms.TrackDataSource;
import com.briravio.walking.system.dbms.WalkingRecord;
import com.briravio.walking.walking_record.DBWalkingRecordManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends FragmentActivity {

	
	ImageView wallpaper;
	LandingFragment landingFragment;
	
	private Handler mHandler = new Handler();
	private Handler mBackHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SettingManager is given this activity as its context before any of its other calls in
		// this method.
		SettingManager.sharedManager().context = this;
		SettingManager.sharedManager().checkLanguage();
		MenuItemManager.sharedManager().init();
		SettingManager.sharedManager().getProfile();
		SettingManager.sharedManager().getSetting();
		
		setContentView(R.layout.activity_main);
		// Each source is constructed only when its isInited check reports false, so creating this
		// activity again does not construct another one.
		if(!RecordDataSource.isInited())
			new RecordDataSource(getApplicationContext());
		if(!TrackDataSource.isInited())
			new TrackDataSource(getApplicationContext());
		
		wallpaper = (ImageView) findViewById(R.id.wallpaper);
		
		landingFragment = (LandingFragment) getSupportFragmentManager().findFragmentById(R.id.landingfragment);
		popupLastWalkingRecord();
	}
	
	
	/**
	 * Shows nothing when getLastRecord returns null, so there is no dialog until a first record
	 * has been saved.
	 */
	private void popupLastWalkingRecord() {
		DBWalkingRecordManager mDBWalkingRecordManager = new DBWalkingRecordManager();
		WalkingRecord record = mDBWalkingRecordManager.getLastRecord();
		if(record != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.walking_record_landing_item, null);
			TextView date = (TextView) view.findViewById(R.id.txt_start_time);
			TextView vlocation = (TextView) view.findViewById(R.id.location);
			TextView duration = (TextView) view.findViewById(R.id.duration);
			TextView distance = (TextView) view.findViewById(R.id.distance);
			TextView speed = (TextView) view.findViewById(R.id.speed);
			TextView numOfStep = (TextView) view.findViewById(R.id.num_of_step);
			TextView cal = (TextView) view.findViewById(R.id.kcal);
			Button btnOK = (Button) view.findViewById(R.id.ok);
			
			String location;
			TrackItem item = TrackItemManager.sharedManager().getTrackItem(record.getTrackID());
			// Built-in tracks take their name from a string resource, while tracks the user has
			// added use their stored name.
			if(item.isDefault())
				location = getResources().getString(item.getTrackResId());
			else
				location  = item.getName();
			
			long time = record.getDuration();
			// Duration is in seconds and leftover seconds are dropped. For example, 5400 s shows
			// as 1 hour 30 mins, and 5459 s shows the same.
			long hr = time / 3600;
			long mins = ((time % 3600) / 60); 
			vlocation.setText(location);
			duration.setText(String.valueOf(hr) + getResources().getString(R.string.hour) + String.valueOf(mins) + getResources().getString(R.string.mins));
			distance.setText((String.format("%.2f", record.getDistance() / 1000.0f)) + getResources().getString(R.string.km));
			// Distance is in metres and duration in seconds. For example, 3000 m over 1800 s gives
			// 6.00 km/h. A zero duration shows 0.00, as on the other record screens.
			speed.setText((String.format("%.2f", time == 0 ? 0f : record.getDistance() * 3600.0f / time / 1000)) + getResources().getString(R.string.kmphr));
			numOfStep.setText(String.valueOf(record.getNumOfStep()) + getResources().getString(R.string.steps));
			float kcal = calculateCalories((float) record.getWeight(), record.getDistance() / 1000.0f);
			// A result of zero, which happens when the weight or the distance is zero, shows as
			// "N/A" instead of 0.00.
			cal.setText(kcal == 0.0f ? "N/A" : (String.format("%.2f", kcal) + getResources().getString(R.string.kcal)) );
			
			SimpleDateFormat dateF = new SimpleDateFormat(getResources().getString(R.string.date_format));
			date.setText(dateF.format(new Date(record.getDateInLong())));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(view);
			final AlertDialog dialog = builder.create();
			dialog.show();
			
			// The listener is attached after show, to a button in the dialog's own custom view, so
			// OK is the way to close the dialog.
			btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
		}
		
	}
	
	/**
	 * Calories are 47 * km * kg / 60. For example, 60 kg over 3 km gives 47 * 3 * 60 / 60 = 141.
	 */
	private float calculateCalories(float kg, float km) {
		final float cal = 47;
		return cal * km * kg / 60;
	}

	/**
	 * Writes one sample record into the record database through a new source, then closes that
	 * source.
	 */
	private void test() {
		WalkingRecord mRecord = new WalkingRecord();
		
		mRecord.setDateInLong(System.currentTimeMillis());
		mRecord.setDistance(1000);
		mRecord.setNumOfStep(100);
		mRecord.setTrackID(1);
		mRecord.setWeight(1.65f);
		mRecord.setDuration(System.currentTimeMillis());
		
		RecordDataSource source = new RecordDataSource(getApplicationContext());
		source.open();
		source.createRecord(mRecord);
		
		SimpleDateFormat dateF = new SimpleDateFormat("yyyy-M-dd hh:mm:ss a");
		
		source.close();
	}
	
	public void startBackTask() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();

	}
	
	public void setShadowPosition() {
		// Returns early until all three heights are non-zero, which means until the fragments have
		// reported their sizes.
		if(LandingFragment.shadowHeight ==0 || LandingFragment.bottomLineHeight == 0 || MenuFragment.menuHeight == 0)
			return;
			Display display = getWindowManager().getDefaultDisplay(); 
			int screenHeight = display.getHeight();
			Rect rectgle= new Rect();
			Window window= getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			int StatusBarHeight= rectgle.top;
			// Subtracts the status bar, the shadow, the bottom line and the menu from the screen
			// height. For example, 1280 - 50 - 20 - 2 - 300 = 908.
			int y = screenHeight - StatusBarHeight - LandingFragment.shadowHeight - LandingFragment.bottomLineHeight - MenuFragment.menuHeight;
			landingFragment.setShadowPosition(y);
	}

	
}
