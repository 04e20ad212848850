/*
 * Drives a walk-recording screen around a pedometer observer that it takes from the hosting
 * activity. A timer posts a message every 300 ms to a handler that copies the observer's elapsed
 * time and distance into two labels, or clears them while the observer is stopped. The
 * bottom-middle control steps the observer from STOP to RUNNING, to PAUSE and back to RUNNING, and
 * pausing fills and shows a summary panel. The bottom-right control turns the latest reading into
 * a WalkingRecord, stores it, writes the GPS points as that record's route and resets the
 * observer. The chosen track and the user's weight live in static fields, so they outlive this
 * fragment instance and are read when a record is built.
 */
package com.briravio.walking.walking_record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.health_calculator.AlertDialogComponent;
import com.briravio.walking.location.LocationMapDetailFragment;
import com.briravio.walking.location.TrackItem;
import com.briravio.walking.location.TrackItemManager;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.pedometer_service.GPSTracker;
import com.briravio.walking.pedometer_service.PedometerObserver;
import com.briravio.walking.pedometer_service.PedometerObserver.ObserverState;
import com.briravio.walking.pedometer_service.PedometerRecord;
import com.briravio.walking.system.GPSTrackPointManager;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.dbms.RouteDataSource;
import com.briravio.walking.system.dbms.TrackPoint;
import com.briravio.walking.system.dbms.WalkingRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WalkingRecordFragment extends BaseFragment implements View.OnClickListener, AlertDialogComponent.AlertDialogComponentListener{
	private TextView txtTimer, txtDistance;

	/**
	 * Set in onCreate and used by every later callback, so any state query here assumes onCreate
	 * has already run.
	 */
	private PedometerObserver mPedometerObserver;

	private static boolean DEBUG = true;
	private static final String TAG = "WalkingRecordFragment";

	private LinearLayout recordView;
	private Button btnLocationSelection, btnHistory, btnTopLeft, btnTopRight;
	private RelativeLayout btnBottomLeft;
	private RelativeLayout btnBottomMid;
	private RelativeLayout btnBottomRight;
	private Button btnBack;
	private TextView txtBottomMid;

	/**
	 * Index into TrackItemManager: values below getDefaultTrackNum() are built-in tracks named by
	 * a string resource, and higher values are user tracks named by getName(). It is static, so a
	 * selection made in one instance is seen by the next.
	 */
	private static int trackId = 0;
	/**
	 * Copied from SettingManager when a walk starts and zeroed on reset or when onStart finds the
	 * observer stopped; it is stored in each record and feeds the calorie figure, where 0 shows
	 * "N/A".
	 */
	private static float weight = 0;

	private DBWalkingRecordManager mDBWalkingRecordManager;

	private View view;
	private String initTimer = "00:00:00";
	private String initDistance = "0m";

	private Timer timer;

	/**
	 * The handler runs on the thread that created the fragment; the timer thread only sends it
	 * messages, because views must not be touched from the timer thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// The update is posted again to the same handler, so it runs on a later pass of the
			// queue; while PAUSE it does nothing, so the labels freeze at their last values.
			handler.post(new Runnable(){
				public void run(){
					long secs;
					if(mPedometerObserver.getStatus() == ObserverState.STOP){
						txtDistance.setText(initDistance);
						txtTimer.setText(initTimer);
					}else if(mPedometerObserver.getStatus() == ObserverState.PAUSE){
					}else{
						secs = mPedometerObserver.getRunningTimeSecond();
						PedometerRecord pr = mPedometerObserver.getLastUpdate();
						// Splits seconds into hours, minutes and seconds, e.g. 3725 s gives
						// 01:02:05.
						txtTimer.setText(String.format("%02d", secs / 3600) + ":" + String.format("%02d", (secs % 3600) / 60) + ":" + String.format("%02d", secs % 60));
						// The int cast truncates the distance, so 12.9 m shows as "12m".
						txtDistance.setText(String.valueOf((int)pr.distance) + "m");
					}
				}
			});
		}
	};

	/**
	 * First tick after 500 ms, then every 300 ms. Each call replaces the timer field, so the old
	 * timer must be cancelled, as onPause does, before the next call.
	 */
	private void initTimer(){
		timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run(){
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 500, 300);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a ContentActivity.
		mPedometerObserver = ((ContentActivity) (getActivity())).getTrackingPedometerObserver();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart(){
		super.onStart();
        // Null when both providers are off or no fix is available, which sends the code below to
        // the placeholder branch.
        Location location = getCurrentLocation();
        
        
        if (mPedometerObserver.getStatus() == ObserverState.STOP){
        	weight = 0.0f;
        }
        
        // During a walk the label is rebuilt from the saved trackId instead of being chosen again,
        // so the selection does not change mid-walk.
        if(mPedometerObserver.getStatus() != ObserverState.STOP)
		{
			if (trackId < TrackItemManager.sharedManager().getDefaultTrackNum())
				btnLocationSelection.setText(getResources().getString(TrackItemManager.sharedManager().getDefaultTrackResId(trackId)));
			else
				btnLocationSelection.setText(TrackItemManager.sharedManager().getTrackItem(trackId).getName());
		} else if (location != null)
		{
			// pick the track whose first coordinate is closest to the current location
			int length = TrackItemManager.sharedManager().getTotalTrackNum();
			// Distances are squared differences in degrees, not metres, e.g. a location of (22.30,
			// 114.17) against a track start of (22.28, 114.19) gives 0.02² + 0.02² = 0.0008.
			double diff = Double.MAX_VALUE;
			for (int i = 0; i < length; ++i)
			{
				// Row 0 is the track's first point, read as [0][0] latitude and [0][1] longitude.
				double[][] coordinates = TrackItemManager.sharedManager().getTrackSatelliteCoordinates(i);
				double latitude_diff = location.getLatitude()-coordinates[0][0];
				double longitude_diff = location.getLongitude()-coordinates[0][1];
				double res = Math.pow(latitude_diff, 2)+Math.pow(longitude_diff, 2);
				// diff starts above any distance, so every track, track 0 included, can win.
				if (res < diff)
				{
					diff = res;
					// The strict comparison keeps the earlier index on a tie, and after the loop
					// trackId holds the nearest track.
					trackId = i;
					if (trackId < TrackItemManager.sharedManager().getDefaultTrackNum())
						btnLocationSelection.setText(getResources().getString(TrackItemManager.sharedManager().getDefaultTrackResId(i)));
					else
						btnLocationSelection.setText(TrackItemManager.sharedManager().getTrackItem(trackId).getName());
				}
				
			}
		} else
		{
			// Start is refused while the label shows this placeholder text, because onClick
			// compares against it. trackId keeps its previous value.
			btnLocationSelection.setText(getResources().getString(R.string.select_track));
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// A new Timer is made on every resume; onPause cancels it.
		initTimer();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Stops the 300 ms ticks while the fragment is hidden. onDestroy cancels again, and a
		// repeated Timer.cancel has no effect.
		timer.cancel();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.walking_record_fragment, container, false);

		btnLocationSelection = (Button)view.findViewById(R.id.btnLocationSelection);
		btnLocationSelection.setOnClickListener(this);

		btnHistory = (Button)view.findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(this);

		btnBottomLeft = (RelativeLayout)view.findViewById(R.id.btnBottomLeft);
		btnBottomLeft.setOnClickListener(this);

		btnBottomMid = (RelativeLayout)view.findViewById(R.id.btnBottomMid);
		btnBottomMid.setOnClickListener(this);

		btnBottomRight = (RelativeLayout)view.findViewById(R.id.btnBottomRight);
		btnBottomRight.setOnClickListener(this);

		btnTopLeft = (Button)view.findViewById(R.id.btnTopLeft);
		btnTopLeft.setOnClickListener(this);

		btnTopRight = (Button)view.findViewById(R.id.btnTopRight);
		btnTopRight.setOnClickListener(this);
		
       	btnBack = (Button)view.findViewById(R.id.btnBack);
    	btnBack.setOnClickListener(this);

        this.addToTextualViewList(btnBack);
		this.addToTextualViewList((TextView) view.findViewById(R.id.imgTitle));
		this.addToTextualViewList(btnTopLeft);
		this.addToTextualViewList(btnTopRight);
		this.addToTextualViewList(btnHistory);
		this.addToTextualViewList((TextView) view.findViewById(R.id.txtLocation));
		this.addToTextualViewList((Button) view.findViewById(R.id.btnLocationSelection));
		this.addToTextualViewList((TextView) view.findViewById(R.id.txtBottomLeft));
		this.addToTextualViewList((TextView) view.findViewById(R.id.txtBottomMid));
		this.addToTextualViewList((TextView) view.findViewById(R.id.txtBottomRight));

		txtDistance = (TextView)view.findViewById(R.id.txtDistance);
		txtDistance.setText(initDistance);
		txtTimer = (TextView)view.findViewById(R.id.txtTimer);
		txtTimer.setText(initTimer);		
		txtBottomMid = (TextView)view.findViewById(R.id.txtBottomMid);
		// The middle label follows the observer's state when the view is built: PAUSE shows
		// resume, RUNNING shows pause and STOP shows start, the same mapping reConfigMidButtonText
		// uses.
		ObserverState status = mPedometerObserver.getStatus();
		
		int stringRes;
		stringRes = (status==ObserverState.PAUSE)?R.string.resume:((status==ObserverState.RUNNING)?R.string.pause:R.string.start);
		txtBottomMid.setText(getResources().getString(stringRes));

		recordView = (LinearLayout)view.findViewById(R.id.record);

		// A view rebuilt during a paused walk reopens the summary panel.
		if(status==ObserverState.PAUSE)
			showRecordView();

		return view;
	}

    private Location getCurrentLocation()
    {
    	GPSTracker mGPS = new GPSTracker(getActivity());
 
        Location location = null;
         
        if(!mGPS.isGPSEnabled && !mGPS.isNetworkEnabled){
             
        }else{
                location = mGPS.getLocation();
        }
         
        return location;
    }
    
	
	public void resetLanguage(){
	}

	@Override
	public void onClick(View view)
	{
		// Reset: clears the weight, resets the observer, hides the summary and restores the
		// placeholder label, but leaves trackId as it is.
		if(view.getId() == btnBottomLeft.getId()){
			weight = 0.0f;
			
			mPedometerObserver.reset();
			
			
			txtBottomMid.setText(getResources().getString(R.string.start));

			recordView.setVisibility(View.GONE);
			
			btnLocationSelection.setText(getResources().getString(R.string.select_track));

		}else if(view.getId() == btnBottomMid.getId()){
			ObserverState status = mPedometerObserver.getStatus();
			// Starting needs a track label other than the placeholder and then a usable location;
			// the weight is taken from the settings before the observer starts.
			if(status == ObserverState.STOP){
				
				SettingManager mSetManager = SettingManager.sharedManager();
				
				weight = mSetManager.weight;
				
				String location_txt = btnLocationSelection.getText().toString();
				if (location_txt.contentEquals(getResources().getString(R.string.select_track)))
				{
					this.showMessage(getResources().getString(R.string.plz_select_location), getResources().getString(R.string.location));
				}
				else
				{
					if(!checkIsGPSEnbale())
					{
						showMsgDialog(getActivity().getResources().getString(R.string.gps_err_not_open));
						// The early return skips reConfigMidButtonText, which is harmless here
						// because the state has not changed.
						return;
					}	
		        				
					mPedometerObserver.start();
				}

			}else if(status == ObserverState.RUNNING ){
				mPedometerObserver.pause();
				// The summary is filled from the values frozen by the pause.
				showRecordView();
			}else if(status == ObserverState.PAUSE){
				
				// Resuming is gated on location in the same way as starting.
				if(!checkIsGPSEnbale())
				{
					showMsgDialog(getActivity().getResources().getString(R.string.gps_err_not_open));
					return;
				}	
				
				recordView.setVisibility(View.GONE);

				mPedometerObserver.resume();
			}

			// The label is read back from the observer, so a refused start still shows "start".
			reConfigMidButtonText();
		}else if(view.getId() == btnBottomRight.getId()){
			if(mPedometerObserver.getStatus() == ObserverState.STOP){
				this.showMessage(getResources().getString(R.string.walking_record_not_start), "");
			}else{

				// A paused walk is resumed before the record is read, and the observer is reset at
				// the end of this branch either way.
				if(mPedometerObserver.getStatus() == ObserverState.PAUSE)
					mPedometerObserver.resume();

				WalkingRecord wr = recordConvert(mPedometerObserver.getLastUpdate());

				// Created on the first save and kept for the rest of the fragment's life.
				if(this.mDBWalkingRecordManager == null)
					this.mDBWalkingRecordManager = new DBWalkingRecordManager();

				this.mDBWalkingRecordManager.add2List(wr);
				
				txtBottomMid.setText(getResources().getString(R.string.start));

				// The id of this record tags every stored route point; when it is null no route is
				// written.
				WalkingRecord lastWalkingRecord = mDBWalkingRecordManager.getLastRecord(); 

				ArrayList<Location> TrackPointList = GPSTrackPointManager.getInstance().getGPSTrackPoint();
				
                recordView.setVisibility(View.GONE);
                
                if(lastWalkingRecord != null){
                	Log.d("Last Walking Record", "Last Walking Record- id:"+lastWalkingRecord.getRecordID() + " No. of step:"+lastWalkingRecord.getNumOfStep());
           
                	ArrayList<TrackPoint> array = new ArrayList<TrackPoint>();
                	for(int i = 0; i < TrackPointList.size(); i++)
                	{
                		Location point = TrackPointList.get(i);
                		Log.d("Treak GPS Point", "Track Point:"+point.getLatitude()+","+point.getLongitude());
                		// Each point carries the record id and its position i, so the route keeps
                		// its order.
                		array.add(new TrackPoint(lastWalkingRecord.getRecordID(),i,point));
                	}
                	
                	
                	// The stored route is deleted before the new points are written, so each save
                	// replaces the route and does not append to it.
                	RouteDataSource.getInstance(getActivity()).deleteRoute();
                	RouteDataSource.getInstance(getActivity()).createRoute(array);
                	
               	
                }
				
                // Resetting puts the observer in STOP, so the next timer tick shows 00:00:00 and
                // 0m.
                mPedometerObserver.reset();
                
				this.showMessage(getResources().getString(R.string.record_saved), "");
			}
		}else if(view.getId() == btnLocationSelection.getId()){
			ObserverState status = mPedometerObserver.getStatus();
			// The track list opens only while stopped, so the track cannot change during a walk.
			if(status == ObserverState.STOP){
				// One slot more than there are tracks: entry i names track i, and the last entry
				// is the "others" option that creates a new track.
				String[] res = new String[TrackItemManager.sharedManager().getTotalTrackNum()+1];
				for (int i = 0; i < TrackItemManager.sharedManager().getDefaultTrackNum(); ++i)
					res[i] = getResources().getString(TrackItemManager.sharedManager().getDefaultTrackResId(i));
				for (int i = TrackItemManager.sharedManager().getDefaultTrackNum(); i < TrackItemManager.sharedManager().getTotalTrackNum(); ++i)
					res[i] = TrackItemManager.sharedManager().getTrackItem(i).getName();
				res[res.length-1] = getResources().getString(R.string.others);
				
				AlertDialogComponent altLocationSelection = new AlertDialogComponent(getActivity(), 
									this, 
									getResources().getString(R.string.location), 
									res);
				
	
				altLocationSelection.show();
			}
			
		}else if(btnHistory.getId() == view.getId()){
			ContentActivity activity = (ContentActivity)getActivity();
			activity.changePage(new WalkingRecordHistoryFragment(), false);
		}else if(btnTopLeft.getId() == view.getId()){
			ContentActivity activity = (ContentActivity)getActivity();
			TrackItem ti = TrackItemManager.sharedManager().getTrackItem(trackId);
			WalkingTrackFragment wtf = new WalkingTrackFragment();
			// When no TrackItem exists for trackId, the track page opens without a starting
			// location.
			if (ti != null)
				wtf.setLocation(new LatLng(ti.getLatitude(),ti.getLongitude()), ti.getTrackID());
			activity.changePage(wtf, false);
		}else if(btnTopRight.getId() == view.getId())
		{
			String location_txt = btnLocationSelection.getText().toString();
			// The detail map opens only for a chosen built-in track; user tracks and the
			// placeholder get a message instead.
			if (!location_txt.contentEquals(getResources().getString(R.string.select_track))
					&& trackId < TrackItemManager.sharedManager().getDefaultTrackNum())
			{
				ContentActivity activity = (ContentActivity)getActivity();
				LocationMapDetailFragment lmdf = new LocationMapDetailFragment();
				lmdf.setTrackId(trackId);
				activity.changePage(lmdf, false);
			} else
			{
				this.showMessage(getResources().getString(R.string.non_default_track), "");
			}
		
		}
		else if (view.getId() == btnBack.getId()){
			this.back();
		}
	}

	/**
	 * A dialog whose OK button only closes it; some callers pass an empty title.
	 */
	private void showMessage(String message, String title)
	{
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
		dlgAlert.setMessage(message);
		dlgAlert.setTitle(title);
		dlgAlert.setCancelable(true);
		dlgAlert.setPositiveButton(getResources().getString(R.string.ok),
		    new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
					  
				  }
		    });

		dlgAlert.create().show(); 
	}
	
	private int getCurrentTrackID(){
		return trackId;
	}

	/**
	 * Builds the stored record from the observer's start time and running seconds, the reading's
	 * distance and steps, the static trackId and weight. Distance is rounded to whole metres, e.g.
	 * 1234.6 gives 1235.
	 */
	private WalkingRecord recordConvert(PedometerRecord pedometerRecord){
		WalkingRecord wr = new WalkingRecord();
		//time started as date
		wr.setDateInLong(mPedometerObserver.getStartTime());
		//distance
		wr.setDistance(Math.round(pedometerRecord.distance));
		//time spend
		wr.setDuration(mPedometerObserver.getRunningTimeSecond());
		// number of step
		wr.setNumOfStep(pedometerRecord.numOfStep);
		// trackId
		wr.setTrackID(getCurrentTrackID());
		//weight of user
		wr.setWeight(weight);
		return wr;
	}

	/**
	 * Keeps the middle label in step with the observer after each transition.
	 */
	private void reConfigMidButtonText(){
		ObserverState status = mPedometerObserver.getStatus();
		int stringRes;
		stringRes = (status == ObserverState.PAUSE)?R.string.resume:((status == ObserverState.RUNNING)?R.string.pause:R.string.start);
		this.txtBottomMid.setText(getResources().getString(stringRes));
	}

	/**
	 * Fills the summary panel from the observer's last reading and start time, then makes the
	 * panel visible.
	 */
	private void showRecordView(){
		PedometerRecord pr = mPedometerObserver.getLastUpdate();
		
		// The date pattern comes from resources, so the start time follows the app's localized
		// format.
		SimpleDateFormat sdf = new SimpleDateFormat(this.getResources().getString(R.string.date_format));
					

		String startDate = sdf.format(new Date(mPedometerObserver.getStartTime()));
		
		long secs = mPedometerObserver.getRunningTimeSecond();

		/*display data*/
		if(mPedometerObserver != null){

			TextView timestamp = (TextView)recordView.findViewById(R.id.txt_start_time);
			timestamp.setText(startDate);
			
			TextView txt_location = (TextView)recordView.findViewById(R.id.location);
			TrackItem ti = TrackItemManager.sharedManager().getTrackItem(trackId);
			String txtlocation;
			// Built-in tracks are named from their string resource and user tracks from their
			// stored name.
			if (ti.isDefault())
				txtlocation = getResources().getString(ti.getTrackResId());
			else
				txtlocation = ti.getName();
			
			txt_location.setText(txtlocation);

			TextView duration = (TextView)recordView.findViewById(R.id.duration);
			// Seconds are dropped, e.g. 3725 s shows as 1 hour 2 mins.
			long hours = secs/3600;
			long minutes = (secs%3600)/60;

			duration.setText(String.valueOf(hours) + this.getResources().getString(R.string.hour) + String.valueOf(minutes) + getResources().getString(R.string.mins));

			TextView distance = (TextView)recordView.findViewById(R.id.distance);
			// Metres are shown as kilometres with two decimals, e.g. 1234 m gives "1.23".
			distance.setText(String.format("%.2f", pr.distance/1000.0f) + this.getResources().getString(R.string.km));

			TextView speed = (TextView)recordView.findViewById(R.id.speed);
			Log.i("Checking", "distance "+ pr.distance + "time " + secs);

			// Metres per second scaled to km/h, e.g. 1500 m in 900 s gives 6.00; zero seconds
			// show 0.00.
			speed.setText(String.format("%.2f", secs == 0 ? 0f : (pr.distance*3600.0f/secs)/1000.0f) + getResources().getString(R.string.kmphr));

			TextView numOfStep = (TextView)recordView.findViewById(R.id.num_of_step);
			numOfStep.setText(String.valueOf(pr.numOfStep) + this.getResources().getString(R.string.steps));

			TextView cal = (TextView)recordView.findViewById(R.id.kcal);
					
			// Distance is passed in kilometres.
			float kcal = calculateCalories(weight, pr.distance/1000.0f);
			cal.setText(kcal == 0 ? "N/A":(String.format("%.2f", kcal) + getResources().getString(R.string.kcal)));

			recordView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calories = 47 × km × kg / 60, e.g. 2 km at 60 kg gives 47 × 2 × 60 / 60 = 94; a weight of 0
	 * gives 0, which the summary shows as "N/A".
	 */
	private float calculateCalories(float weight, float distance){
		float cal = 47;//47 = 2820/60
		return cal*distance*weight/60;
	}

	/**
	 * Acts on the root view, so it needs onCreateView to have run first.
	 */
	public void setVisible(int visibility){
		view.setVisibility(visibility);
	}

	@Override
	public void back() {
		// Back leaves the fragment by finishing the whole host activity.
		getActivity().finish();
	}

	@Override
	public void didAlertDialogSelectedResult(String alertTitle,
			String selectedItem, int resId) {
		// A listed track sets the label and trackId from the reported index and enables the detail
		// button in brown; "others" opens a dialog that creates a named track instead.
		if(!selectedItem.contentEquals(getResources().getString(R.string.others))){
			//update new text
			this.btnLocationSelection.setText(selectedItem);
			trackId = resId;
			this.btnTopRight.setEnabled(true);
			this.btnTopRight.setTextColor(getResources().getColor(R.color.brown));
		}else{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			View v = inflater.inflate(R.layout.walking_record_new_track, null);
			final EditText edName = (EditText)v.findViewById(R.id.edname);

			builder.setView(v).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					//Create a track at the current location
					GPSTracker mGPS = new GPSTracker(getActivity());
					
					Location loc = null;
					
					if(!mGPS.isGPSEnabled && !mGPS.isNetworkEnabled){
						Toast.makeText(getActivity(), "GPS & Network disconnected, cannot use current location", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
			        }else{
			        	loc = mGPS.getLocation();
				} 
					// No fix yet: no track can be placed.
					if (loc == null) {
						Toast.makeText(getActivity(), "Cannot use current location", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}
					
					// The new track is placed at the current location.
					TrackItem ti = new TrackItem();
					ti.setLatitude(loc.getLatitude());
					ti.setLongitude(loc.getLongitude());
					// A name made only of spaces is rejected and no track is added.
					if (edName.getText().toString().replace(" ", "").length() != 0)
					{
						ti.setName(edName.getText().toString());
					
						// The stored item is returned, and its id becomes the new trackId.
						ti = TrackItemManager.sharedManager().add2TrackList(ti);
						
						btnLocationSelection.setText(ti.getName());
						trackId = ti.getTrackID();
						
						dialog.dismiss();
					}
				}

			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}

			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Builds a fresh tracker and asks for a location before reading canGetLocation, so the answer
	 * reflects the providers at the time of the click.
	 */
	private boolean checkIsGPSEnbale()
	{
		GPSTracker mGPS = new GPSTracker(getActivity());
		mGPS.getLocation();
		
		return mGPS.canGetLocation();
	}
	
	
	/**
	 * A message dialog whose neutral OK button only closes it.
	 */
	private void showMsgDialog(String Msg)
	{
			    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
			    MyAlertDialog.setMessage(Msg);
			    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
			        public void onClick(DialogInterface dialog, int which){
			        }
			     };

			     //Adding button into layout
			   MyAlertDialog.setNeutralButton(getActivity().getResources().getString(R.string.ok), OkClick);
			   MyAlertDialog.show();
		
	}

}
