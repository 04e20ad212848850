/*
 * Shows the walking tracks on a Google map, with one marker per track placed at the track's first
 * coordinate, a green line for the last recorded route and a custom info window holding the
 * selected track's last walking record. The selected marker (currentMarker) is shared state: it is
 * green while every other marker is pink, and the info window, directions, bookmark, detail and
 * history buttons all act on it through trackMap, which maps each marker to its track index. The
 * selection comes from setLocation, from a marker tap, or from the first location fix, which picks
 * the nearest marker when no location was given. setLocation must run before onCreateView, which
 * reads both values it stores.
 */
package com.briravio.walking.nearest_walking_tracks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.location.LocationMapDetailFragment;
import com.briravio.walking.location.TrackItem;
import com.briravio.walking.location.TrackItemManager;
import com.briravio.walking.system.dbms.RouteDataSource;
import com.briravio.walking.system.dbms.TrackPoint;
import com.briravio.walking.system.dbms.WalkingRecord;
import com.briravio.walking.walking_record.DBWalkingRecordManager;
import com.briravio.walking.walking_record.WalkingRecordHistoryFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Map callbacks and button clicks are all handled by this fragment, which registers itself as the
 * listener for each of them in onCreateView.
 */
public class WalkingTrackFragment extends BaseFragment implements
		GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener, View.OnClickListener {

	private static final int CONTENT_VIEW_ID = 10101010;
	private static final String TAG = "WalkingTrackFragment";
	private GoogleMap googleMap;
	public View view = null;
	private LatLng location;
	public ArrayList<Marker> markers;
	private Marker currentMarker = null;
	public View btnBottomLeft, btnBottomRight;
	private Button btnBack, btnHistory, btnMapLocation;
	public boolean focusMyLocation = true;
	/**
	 * Holds the smallest squared degree distance found during the nearest-marker search. It is
	 * reset to MINDISTANCE before each search, and a marker is picked only if it comes in under
	 * that bound.
	 */
	public double minDistance = MINDISTANCE;
	public static double MINDISTANCE = 100000;
	/**
	 * Track index whose marker starts out selected. No marker is preselected unless this equals
	 * one of the indexes in the marker loop.
	 */
	private int startTrackId = 10000;
	private DBWalkingRecordManager mDBWalkingRecordManager;
	/**
	 * Key to every button action: it turns a marker back into its track index. It is filled in the
	 * same loop that fills markers.
	 */
	private Map<Marker, Integer> trackMap;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void onStart() {
		super.onStart();

	}

	public void onResume() {
		super.onResume();

	}

	/**
	 * Only has an effect before onCreateView. A non-null location centres the camera there and
	 * stops the first location fix from choosing the nearest track.
	 */
	public void setLocation(LatLng location, int trackId) {
		this.location = location;
		this.startTrackId = trackId;
	}
	/**
	 * Holds the text views of one freshly inflated info window, so that setUpRecordWindowData can
	 * fill them.
	 */
	public class RecordViewHolder {
		TextView date;
		TextView location;
		TextView duration;
		TextView distance;
		TextView speed;
		TextView numOfStep;
		TextView cal;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/************ log last route data ******************/
		ArrayList<TrackPoint> route = RouteDataSource.getInstance(getActivity()).getLastRoute();
		// The counter i is declared outside the loop because the route-drawing loop below reuses
		// it.
		int i;
		for(i=0;i<route.size();i++){
			TrackPoint tp = route.get(i);			
			Log.d("last Treak GPS Point","Route ID:" + tp.routeId + " Record ID:" + tp.walkingRecordId +" Order: " + tp.order + "Track Point:"+tp.latitude + "," +tp.longitude);
		}
		
		markers = new ArrayList<Marker>();
		view = inflater.inflate(R.layout.walking_track_fragment, container, false);
		
		//bottom left and bottom right 
		btnBottomLeft = view.findViewById(R.id.btnRLViewBottomLeft);
		btnBottomRight = view.findViewById(R.id.btnRLViewBottomRight);
		btnBottomLeft.setOnClickListener(this);
		btnBottomRight.setOnClickListener(this);

		//top left and top right
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnHistory = (Button)view.findViewById(R.id.btnTopRight);
		btnHistory.setOnClickListener(this);
		btnMapLocation = (Button)view.findViewById(R.id.btnTopLeft);
		btnMapLocation.setOnClickListener(this);

		// Registers the labels, title and top buttons with the inherited font-size manager, so
		// that their text size can be adjusted together.
		mFontSizeManager.addToTextualViewList((TextView)view.findViewById(R.id.txtBottomLeft));
		mFontSizeManager.addToTextualViewList((TextView)view.findViewById(R.id.txtBottomRight));
		mFontSizeManager.addToTextualViewList(btnBack);
		mFontSizeManager.addToTextualViewList((TextView)view.findViewById(R.id.imgTitle));
		mFontSizeManager.addToTextualViewList(btnMapLocation);
		mFontSizeManager.addToTextualViewList(btnHistory);

		// Fragments inflated from a layout join the activity's manager, which getFragmentManager
		// returns (onDestroyView removes the map from it too).
		SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager()
				.findFragmentById(R.id.map);

		// getMap can return null when the map isn't available. The else branch then shows an error
		// dialog, and its OK button closes the activity.
		googleMap = mapFragment.getMap();
		if (googleMap != null) {
			if (location != null) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
				googleMap.animateCamera(zoom);
			}

			// Turning on the my-location layer is what makes onMyLocationChange fire.
			googleMap.setMyLocationEnabled(true);

			googleMap.setOnMyLocationChangeListener(this);
			googleMap.setOnMapClickListener(this);
			googleMap.setOnMarkerClickListener(this);
			googleMap.setOnInfoWindowClickListener(this);

			trackMap = new HashMap<Marker, Integer>();

			int length = TrackItemManager.sharedManager().getTotalTrackNum();
			for (int trackID = 0; trackID < length; trackID++) {
				
				// Row 0 holds the track's first point, with latitude in column 0 and longitude in
				// column 1. Each track needs at least one point.
				double[][] trackCoordinates = TrackItemManager
						.sharedManager().getTrackSatelliteCoordinates(trackID);
				LatLng l = new LatLng(trackCoordinates[0][0],trackCoordinates[0][1]);

				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(l);
				markerOptions.title("a");
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.point_pink));

				Marker marker = googleMap.addMarker(markerOptions);
				// The placeholder title is replaced by the index as text. The info window later
				// overwrites it with the track name.
				marker.setTitle(String.valueOf(trackID));
				// Markers are added in track-index order, and onMyLocationChange relies on
				// markers.get(i) being track i.
				markers.add(marker);

				if (trackID == startTrackId) {
					currentMarker = marker;
					currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_green));
				}
				trackMap.put(marker, trackID);

			}
			mDBWalkingRecordManager = new DBWalkingRecordManager();
			// Setting a custom info window adapter for the google map
			GoogleMap.InfoWindowAdapter infoWinAdpater = new GoogleMap.InfoWindowAdapter() {
	 
			    @Override
			    public View getInfoWindow(Marker marker) {
			    	// The record and title come from the selected marker's track, not from the
			    	// argument. showInfoWindow in this class is only ever called on currentMarker,
			    	// so the two are the same.
			    	int trackID = trackMap.get(currentMarker);
					TrackItem item = TrackItemManager.sharedManager().getTrackItem(trackID);
					String title;

					// Built-in tracks take their title from a string resource, while other tracks
					// use their stored name.
					if(item.isDefault())
					{
						title = getResources().getString(item.getTrackResId());
					}
					else
					{
						title=item.getName();					}
					marker.setTitle(title);
					
					
			        // Getting view from the layout file info_window_layout
					Context c = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Transparent);
			        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
			        View v = inflater.inflate(R.layout.info_window_layout, null);
		 
			        RecordViewHolder mRecordViewHolder = new RecordViewHolder();
					mRecordViewHolder.date = (TextView) v.findViewById(R.id.txt_start_time);
					mRecordViewHolder.location = (TextView) v.findViewById(R.id.location);
					mRecordViewHolder.duration = (TextView) v.findViewById(R.id.duration);
					mRecordViewHolder.distance = (TextView) v.findViewById(R.id.distance);
					mRecordViewHolder.speed = (TextView) v.findViewById(R.id.speed);
					mRecordViewHolder.numOfStep = (TextView) v.findViewById(R.id.num_of_step);
					mRecordViewHolder.cal = (TextView) v.findViewById(R.id.kcal);
					
					// no info window when the track has no walking record
					if(!setUpRecordWindowData(mRecordViewHolder, mDBWalkingRecordManager.getLastRecord(trackID)))
					{
						// Returning null hands over to getInfoContents, which also returns null,
						// so Maps falls back to its standard window showing the title set above.
						v = null;
					}
		 
			        return v;
			    }
		 
			    @Override
			    public View getInfoContents(Marker marker) {
		 
			        return null;
			 
			    }
			};
			
			googleMap.setInfoWindowAdapter(infoWinAdpater);
			
			// Opens the info window of the preselected track, if startTrackId matched a marker.
			showMarkedPointRecord();
			
			//draw the route
			route = RouteDataSource.getInstance(getActivity()).getLastRoute();
			PolylineOptions rectOptions = new PolylineOptions();
			rectOptions.width(10);
			rectOptions.color(Color.GREEN);

			for(i=0;i<route.size();i++){
				TrackPoint tp = route.get(i);
				rectOptions.add(new LatLng(tp.latitude,tp.longitude));
			}
			
			googleMap.addPolyline(rectOptions);
			
		}
		else{
	    	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
		     dlgAlert.setMessage(getResources().getString(R.string.googlemap_error));             
		     dlgAlert.setCancelable(true);
		     dlgAlert.setPositiveButton(getResources().getString(R.string.ok),
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	WalkingTrackFragment.this.back();
	          } });
		     dlgAlert.create().show();
    
		}

		
		return view;
	}

	private void showMessage(String message, String title) {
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

	private void showMarkedPointRecord() {
		if(currentMarker!=null)
			currentMarker.showInfoWindow();
	}

	private void hideMarkedPointRecord() {
		if(currentMarker!=null)
			currentMarker.hideInfoWindow(); 
	}

	/**
	 * Returns false, leaving the views untouched, when the holder or the record is null. Otherwise
	 * it fills every field and returns true.
	 */
	private boolean setUpRecordWindowData(RecordViewHolder mRecordViewHolder,
			WalkingRecord record) {
		boolean status = true;
		if (mRecordViewHolder == null || record == null) {
			status = false;
		} else {
			SimpleDateFormat dateF = new SimpleDateFormat(getResources().getString(R.string.date_format));
			
			mRecordViewHolder.date.setText(dateF.format(new Date(record.getDateInLong())));
			
			int id = record.getTrackID();
			
			TrackItem item = TrackItemManager.sharedManager().getTrackItem(id);
			mRecordViewHolder.location.setText(item.isDefault() ? getActivity().getResources().getString(TrackItemManager.sharedManager().getDefaultTrackResId(record.getTrackID())) : item.getName() );
			
			long time = record.getDuration();
			// The duration is taken as seconds and split into whole hours and minutes, dropping
			// any leftover seconds. For example, 3725 gives 1 hour and 2 minutes.
			long hr = time / 3600;
			long mins = (time % 3600) / 60;

			mRecordViewHolder.duration.setText(String.valueOf(hr)+getActivity().getResources().getString(R.string.hour)+String.valueOf(mins)+getActivity().getResources().getString(R.string.mins));
			// Metres are shown as kilometres with two decimals, so 2500 shows as 2.50.
			mRecordViewHolder.distance.setText(String.format("%.2f", record.getDistance() / 1000.0f)+getActivity().getResources().getString(R.string.km));
			// Converts metres per second into kilometres per hour. For example, 5000 metres over
			// 3600 seconds gives 5.00; a walk of zero seconds shows 0.00.
			mRecordViewHolder.speed.setText(String.format("%.2f", time == 0 ? 0f : (record.getDistance() * 3600.0f / time / 1000))+getActivity().getResources().getString(R.string.kmphr));
			mRecordViewHolder.numOfStep.setText(String.valueOf(record.getNumOfStep())+getActivity().getResources().getString(R.string.steps));
			
			// Calories are 47 times kilometres times weight divided by 60. For example, 3000 m at
			// weight 60 gives 47 × 3 × 60 / 60 = 141.00.
			float kcal = 47.0f * (record.getDistance()/1000.0f) * (float)record.getWeight() / 60.0f;
			mRecordViewHolder.cal.setText(String.format("%.2f", kcal) + getActivity().getResources().getString(R.string.kcal));
		}

		return status;
	}

	public void singleClick() {
	}

	public void doubleClick() {
	}

	public void resetLanguage() {
	}

	@Override
	public void onClick(View v) {
		// The bottom-left button opens Google Maps directions from the current fix to the selected
		// marker. It does nothing when either one is missing.
		if (v.getId() == btnBottomLeft.getId()) {
			Location loc = googleMap.getMyLocation();
			if (currentMarker != null && loc != null) {
				LatLng pos = currentMarker.getPosition();

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?saddr="
								+ loc.getLatitude() + "," + loc.getLongitude()
								+ "&daddr=" + pos.latitude + ","
								+ pos.longitude));
				this.startActivity(intent);
			}
		} else if (v.getId() == btnBottomRight.getId()) {
			// Nothing is bookmarked before a marker is selected.
			if (currentMarker == null)
				return;
			// The track index is read before the dialog is built. The message is swapped for
			// tracks past the built-in ones, and those are not bookmarked.
			int trackid = trackMap.get(currentMarker);
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
			dlgAlert.setMessage(getResources().getString(R.string.bookmark_message));
			dlgAlert.setTitle(getResources().getString(R.string.bookmark));
			  dlgAlert.setCancelable(true);
			  dlgAlert.setPositiveButton(getResources().getString(R.string.ok),
			          new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			              } 
			    });
			// Track indexes at or above the built-in count are user tracks. Only lower indexes
			// reach bookmarkTrackItem.
			if (trackid>=TrackItemManager.sharedManager().getDefaultTrackNum()) {
				dlgAlert.setMessage(getResources().getString(R.string.not_deault_track));
				dlgAlert.create().show();
			} else {
				TrackItemManager.sharedManager().bookmarkTrackItem(TrackItemManager.sharedManager().getTrackItem(trackid));
				dlgAlert.create().show();
			}
		} else if (v.getId() == btnBack.getId()) {
			back();
		} else if (v.getId() == btnMapLocation.getId()) {
			// The detail page opens only for built-in tracks. User tracks get a message with an
			// empty title, and nothing happens when no marker is selected.
			if(currentMarker!=null)
			{
				int trackId = trackMap.get(currentMarker);
				if(trackId >= TrackItemManager.sharedManager().getDefaultTrackNum())
				{
					showMessage(getResources().getString(R.string.non_default_track),"");
				}
				else
				{
					ContentActivity activity = (ContentActivity) getActivity();
					LocationMapDetailFragment fragment = new LocationMapDetailFragment();
					fragment.setTrackId(trackId);
					activity.changePage(fragment, false);
				}
			}
		} else if (v.getId() == btnHistory.getId()) {
			ContentActivity activity = (ContentActivity) getActivity();
			WalkingRecordHistoryFragment fragment = new WalkingRecordHistoryFragment();
			// The history page opens for the track of the selected marker, or for every track
			// when none is selected.
			if (currentMarker != null)
				fragment.setTrackID(trackMap.get(currentMarker));
			activity.changePage(fragment, false);
		}
	}

	/**
	 * view is only set by onCreateView, so this must not be called before that.
	 */
	public void setVisible(int visible) {
		view.setVisibility(visible);
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Tapping the map hides the window but keeps the marker selected.
		hideMarkedPointRecord();

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The old selection goes back to pink before the tapped marker turns green, so only one
		// green marker is shown at a time.
		if (currentMarker != null)
			currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_pink));
		currentMarker = marker;
		currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_green));
		showMarkedPointRecord();

		// Returning true consumes the tap, so Maps skips its default marker behaviour of moving
		// the camera and opening the window itself. showMarkedPointRecord opens the window
		// instead.
		return true;

	}

	@Override
	public void onInfoWindowClick(Marker arg0) {


	}

	@Override
	public void onMyLocationChange(Location location) {
		// Only the first fix after the view is created is handled, because the flag is cleared at
		// once and never set again in this class.
		if (focusMyLocation) {
			focusMyLocation = false;
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			LatLng latLng = new LatLng(latitude, longitude);

			minDistance = MINDISTANCE;

			if (this.location == null) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

				// select the track marker nearest to the first location fix
				for (int i = 0; i < TrackItemManager.sharedManager()
						.getTotalTrackNum(); i++) {
					Marker marker = markers.get(i);
					LatLng markerPosition = marker.getPosition();
					double lat = latitude - markerPosition.latitude;
					double lng = longitude - markerPosition.longitude;

					// Distance is the squared difference in degrees, not metres, and is enough for
					// ranking. For example, offsets of 0.01 and 0.02 give 0.0001 + 0.0004 =
					// 0.0005.
					double d = Math.pow(lat, 2) + Math.pow(lng, 2);
					if (d < minDistance) {
						minDistance = d;
						currentMarker = marker;
					}
				}

				currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_green));
				showMarkedPointRecord();
			}
		}
	}

	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
	        // Removes the map fragment added by the layout from the activity's manager, so that a
	        // later inflation of this layout doesn't find it still there. Any failure is only
	        // printed.
	        Fragment fragment = (getFragmentManager().findFragmentById(R.id.map));
	        if (fragment != null){
	        	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	        	ft.remove(fragment);
	        	ft.commit();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	public void back() {
		// Going back finishes the whole activity rather than popping this fragment.
		getActivity().finish();
	}
}
