/*
 * Shows the detail page for one walking track: a small map image, a distance and calorie summary,
 * and the track's title. The map image URL is the map_simage_url string, followed by the
 * per-language image name for the track and ".png". onCreateView and onResume both read trackID,
 * so setTrackId has to run before the fragment is displayed. Each click opens a different page
 * through ContentActivity.changePage, or opens an external directions link. The back action
 * returns to the track list of the track's own district.
 */
package com.briravio.walking.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.LCSDApplication;
import com.briravio.walking.R;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.pedometer_service.GPSTracker;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.walking_record.WalkingRecordHistoryFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class LocationMapDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private Button btnHistory, btnBack, btnGoogleMap;
	/**
	 * Static, so every instance of this fragment shares it. Each onCreateView replaces it with the
	 * newly inflated map button, and onResume loads the image into whichever button was assigned
	 * last.
	 */
	private static ImageButton btnImg;
	private int trackID;
	private View btnBottomLeft, btnBottomRight;
	private String url;

	public void setTrackId(int id) {
		trackID = id;
	}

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
		// The image name comes from the current language setting, so a change of language gives a
		// different file name and a different download.
		url = getResources().getString(R.string.map_simage_url);
		url += TrackItemManager.sharedManager().getTrackMapImage(trackID,SettingManager.sharedManager().currentLanguage)
				+ ".png";
		
		
		// With no connection, no load is attempted and only the no-network message appears.
		if (LCSDApplication.hasConnection(getActivity())) {
			showImage(url, btnImg);
		} else {

			LCSDApplication.showMessage(getActivity(), getResources()
					.getString(R.string.no_network_message), "");

		}
	}

	public void showImage(String url, ImageView imageview) {

		// The view is cleared before loading. The image is cached on disk but not in memory and
		// decoded as RGB_565 at 2 bytes per pixel. It is subsampled by an integer factor, and the
		// display callback is posted through a Handler created on the calling thread.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.handler(new Handler()).build();
		ImageLoader.getInstance().displayImage(url, imageview, options);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.location_map_detail_fragment,
				container, false);

		btnImg = (ImageButton) view.findViewById(R.id.map);

		btnHistory = (Button) view.findViewById(R.id.btnTopRight);
		btnHistory.setOnClickListener(this);

		btnGoogleMap = (Button) view.findViewById(R.id.btnTopLeft);
		btnGoogleMap.setOnClickListener(this);

		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnBottomLeft = view.findViewById(R.id.btnRLViewBottomLeft);
		btnBottomLeft.setOnClickListener(this);

		btnBottomRight = view.findViewById(R.id.btnRLViewBottomRight);
		btnBottomRight.setOnClickListener(this);

		TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
		TextView detail = (TextView) view.findViewById(R.id.details);
		TextView txtImgTitle = (TextView) view.findViewById(R.id.track_name);

		// Only views registered here are resized by the font size manager.
		mFontSizeManager.addToTextualViewList(btnBack);
		mFontSizeManager.addToTextualViewList((TextView) view.findViewById(R.id.imgTitle));
		mFontSizeManager.addToTextualViewList(btnGoogleMap);
		mFontSizeManager.addToTextualViewList(btnHistory);
		mFontSizeManager.addToTextualViewList(subTitle);
		mFontSizeManager.addToTextualViewList((TextView) view.findViewById(R.id.txtBottomLeft));
		mFontSizeManager.addToTextualViewList((TextView) view.findViewById(R.id.txtBottomRight));
		mFontSizeManager.addToTextualViewList(detail);
		mFontSizeManager.addToTextualViewList(txtImgTitle);

		btnImg.setOnClickListener(this);

		// Each row of the track info table adds one sentence built from the track_info template.
		// In that template, dvalue and kvalue are replaced by columns 0 and 1 of the row, and
		// dUnit and kUnit by the metre and kcal strings. A table with two rows gives two sentences
		// joined with no separator, and an empty table leaves the detail text empty.
		String[][] trackInfo = TrackItemManager.sharedManager().getTrackInfo(
				trackID);
		String sentence = "";
		for (int i = 0; i < trackInfo.length; i++) {
			sentence += getResources()
					.getString(R.string.track_info)
					.replace("dvalue", trackInfo[i][0])
					.replace("dUnit", getResources().getString(R.string.m))
					.replace("kvalue", trackInfo[i][1])
					.replace("kUnit", getResources().getString(R.string.kcal));
		}

		detail.setText(sentence);
		subTitle.setText(getResources().getString(
				TrackItemManager.sharedManager().getDefaultTrackResId(
						trackID)));
		return view;
	}

public void resetLanguage() {
}
	@Override
	public void onClick(View v) {

		// Branches match on view IDs, so each registered view must have a distinct ID for the
		// right branch to run.
		if (v.getId() == btnImg.getId()) {

			ContentActivity activity = (ContentActivity) getActivity();
			LocationMapImgFragment pFragment = new LocationMapImgFragment();
			pFragment.setTrackId(trackID);
			activity.changePage(pFragment, false);

		} else if (v.getId() == btnBottomLeft.getId()) {

			// Directions need GPS to be enabled and a non-null fix. getLocation is called again
			// afterwards, and that second result supplies the start point.
			GPSTracker gps = new GPSTracker(getActivity());

			// check GPS connection and that it has a fix
			if (gps.isGPSEnabled == false || gps.getLocation() == null) {

				Toast.makeText(getActivity(), "Cannot use current location", Toast.LENGTH_SHORT).show();
			} else {
				Location loc = gps.getLocation();

				// The destination is the first coordinate pair of the track, with row 0 holding
				// latitude then longitude. A fix at 22.3,114.1 produces a link of the form
				// saddr=22.3,114.1&daddr=lat,lng.
				double coordinate[][] = TrackItemManager.sharedManager()
						.getTrackSatelliteCoordinates(trackID);
				LatLng destinationLocation = new LatLng(coordinate[0][0],
						coordinate[0][1]);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?saddr="
								+ loc.getLatitude() + "," + loc.getLongitude()
								+ "&daddr=" + destinationLocation.latitude + ","
								+ destinationLocation.longitude));
				startActivity(intent);
			}

		} else if (v.getId() == btnBottomRight.getId()) {

			// Save target

			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
					getActivity());
			dlgAlert.setMessage(getResources()
					.getString(R.string.bookmark_message));
			dlgAlert.setTitle(getResources().getString(R.string.bookmark));
			dlgAlert.setCancelable(true);
			// The OK listener has an empty body, so the button only dismisses the dialog.
			dlgAlert.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			// The bookmark is saved before the dialog is shown, so it is stored whether or not the
			// user presses OK.
			TrackItemManager.sharedManager().bookmarkTrackItem(
					TrackItemManager.sharedManager().getTrackItem(trackID));

			dlgAlert.create().show();

		} else if (v.getId() == btnHistory.getId()) {
			ContentActivity activity = (ContentActivity) getActivity();
			WalkingRecordHistoryFragment pFragment = new WalkingRecordHistoryFragment();
			pFragment.setTrackID(trackID);
			activity.changePage(pFragment, false);

		} else if (v.getId() == btnGoogleMap.getId()) {

			ContentActivity activity = (ContentActivity) getActivity();
			TrackItem trackItem = TrackItemManager.sharedManager().getTrackItem(
					trackID);

			WalkingTrackFragment pFragment = new WalkingTrackFragment();
			// When no track item is found, the walking track page opens without a preset location.
			if (trackItem != null) {
				pFragment.setLocation(new LatLng(trackItem.getLatitude(),
						trackItem.getLongitude()), trackItem.getTrackID());
			}
			activity.changePage(pFragment, false);
		}

		else if (v.getId() == btnBack.getId()) {
			back();
		}
	}

	/**
	 * Recreates the list page for the district that getDistrictType reports for this track, then
	 * navigates with backPage.
	 */
	public void back() {

		ContentActivity activity = (ContentActivity) getActivity();
		LocationMapListFragment pFragment = new LocationMapListFragment();
		pFragment.setListType(TrackItemManager.sharedManager()
				.getDistrictType(trackID));
		activity.backPage(pFragment, false);

	}

	/**
	 * view is assigned only in onCreateView, so this method must not be called before the view
	 * exists.
	 */
	public void setVisible(int value) {

		view.setVisibility(value);
	}

}
