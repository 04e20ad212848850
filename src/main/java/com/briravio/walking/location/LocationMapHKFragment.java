/*
 * Serves as the entry page of the location section. It offers three district labels and a bookmark
 * button, and each one opens LocationMapListFragment with the matching list type: NT, KW, HK or
 * BK. Back closes the hosting activity instead of moving to another fragment.
 */
package com.briravio.walking.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;

public class LocationMapHKFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView txtnt, txtkw, txthk;
	private ImageButton btnBookmark;

	private Button btnBack;
	private View view;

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

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.location_map_hk_fragment, container,
				false);

		txtnt = (TextView) view.findViewById(R.id.txtNT);
		txtkw = (TextView) view.findViewById(R.id.txtKowloon);
		txthk = (TextView) view.findViewById(R.id.txtHK);
		btnBookmark = (ImageButton) view.findViewById(R.id.btnBookmark);

		txtnt.setOnClickListener(this);
		txtkw.setOnClickListener(this);
		txthk.setOnClickListener(this);
		btnBookmark.setOnClickListener(this);

		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		// The back button is passed both to the fragment's own addToTextualViewList and to the
		// font size manager below.
		addToTextualViewList(btnBack);

		// Register text views for font resizing
		mFontSizeManager.addToTextualViewList((Button) view
				.findViewById(R.id.btnBack));
		mFontSizeManager.addToTextualViewList((TextView) view
				.findViewById(R.id.imgTitle));
		mFontSizeManager.addToTextualViewList(txtnt);
		mFontSizeManager.addToTextualViewList(txtkw);
		mFontSizeManager.addToTextualViewList(txthk);

		return view;
	}

	public void resetLanguage() {
	}

	@Override
	public void onClick(View v) {
		// The district labels and the bookmark button are matched by object reference, while back
		// is matched by view ID.
		if (v == txtnt) {

			// Each branch builds a new list fragment and sets its list type before changePage,
			// because the list reads that type when it creates its view.
			ContentActivity activity = (ContentActivity) getActivity();
			LocationMapListFragment pFragment = new LocationMapListFragment();
			pFragment.setListType(TrackItemManager.TrackItemListType.NT);
			activity.changePage(pFragment, false);

		} else if (v == txtkw) {
			ContentActivity activity = (ContentActivity) getActivity();
			LocationMapListFragment pFragment = new LocationMapListFragment();
			pFragment.setListType(TrackItemManager.TrackItemListType.KW);
			activity.changePage(pFragment, false);
		} else if (v == txthk) {
			ContentActivity activity = (ContentActivity) getActivity();
			LocationMapListFragment pFragment = new LocationMapListFragment();
			pFragment.setListType(TrackItemManager.TrackItemListType.HK);
			activity.changePage(pFragment, false);
		} else if (v == btnBookmark) {
			ContentActivity activity = (ContentActivity) getActivity();
			LocationMapListFragment pFragment = new LocationMapListFragment();
			pFragment.setListType(TrackItemManager.TrackItemListType.BK);
			activity.changePage(pFragment, false);
		} else if (v.getId() == btnBack.getId()) {
			back();
		}
	}

	/**
	 * view is set only in onCreateView, so calling this earlier fails.
	 */
	public void setVisible(int value) {
		view.setVisibility(value);
	}

	public void back() {
		// Finishing the activity means no list page is rebuilt when the user leaves this screen.
		getActivity().finish();
	}

}
