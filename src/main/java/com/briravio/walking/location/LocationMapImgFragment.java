/*
 * Shows the full-size map image for one track inside a zoomable TouchImageView. onResume builds
 * the URL from the map_fimage_url string, the per-language image name and ".png", then loads it
 * only when a connection exists. setTrackId must be called before the fragment is displayed. Back
 * rebuilds the detail page for the same track.
 */
package com.briravio.walking.location;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.LCSDApplication;
import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class LocationMapImgFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private Button btnBack;
	private TouchImageView img;
	private int trackID;
	private TrackItemManager.TrackItemListType type;

	public void setTrackItemListType(TrackItemManager.TrackItemListType type) {
		this.type = type;

	}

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

	/**
	 * The image loads on every resume, so it is fetched again each time the page returns to the
	 * foreground.
	 */
	public void onResume() {
		super.onResume();
		String url = getResources().getString(R.string.map_fimage_url);
		url += TrackItemManager.sharedManager().getTrackMapImage(trackID,SettingManager.sharedManager().currentLanguage) + ".png";
		
		
		if (LCSDApplication.hasConnection(getActivity())) {
			showImage(url, img);
		} else {

			LCSDApplication.showMessage(getActivity(), getResources()
					.getString(R.string.no_network_message), "");

		}
	}

	public void showImage(String url, ImageView imageview) {

		// These options differ from the detail page. A failed load shows the bg_record drawable,
		// and the previous image stays visible while loading. Nothing is cached in memory or on
		// disk, so each call downloads the file again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.bg_record)
				.resetViewBeforeLoading(false).cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.handler(new Handler()).build();
		ImageLoader.getInstance().displayImage(url, imageview, options);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.location_map_img_fragment, container,
				false);

		img = (TouchImageView) view.findViewById(R.id.largeMap);
		// The user can zoom in up to four times the fitted size.
		img.setMaxZoom(4f);

		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		addToTextualViewList(btnBack);

		// Register text views for font resizing
		mFontSizeManager.addToTextualViewList((Button) view
				.findViewById(R.id.btnBack));
		mFontSizeManager.addToTextualViewList((TextView) view
				.findViewById(R.id.imgTitle));

		return view;
	}

	public void resetLanguage() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			back();
		}

	}

	public void back() {

		// Passing trackID lets the recreated detail page reload the same track's data and small
		// map.
		LocationMapDetailFragment pFragment = new LocationMapDetailFragment();
		pFragment.setTrackId(trackID);
		((ContentActivity) getActivity()).backPage(pFragment, false);

	}

	/**
	 * Fails if called before onCreateView has assigned view.
	 */
	public void setVisible(int value) {
		view.setVisibility(value);
	}

}
