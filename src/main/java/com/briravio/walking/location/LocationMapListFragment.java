/*
 * Lists the tracks of one district, or the bookmarked tracks. setListType must be called before
 * onCreateView, because both the adapter's rows and the subtitle depend on it. The bookmark button
 * switches this same fragment to the bookmark list in place. An item click opens the detail page
 * for that row's track ID, and back always returns to the district chooser.
 */
package com.briravio.walking.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;

public class LocationMapListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "LocationMapListFragment";
	private static boolean DEBUG = true;

	private View view;
	private ImageButton btnBookmark;
	private Button btnBack;
	private TrackItemAdapter listItemAdapter;
	private TrackItemManager.TrackItemListType listType;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setListType(TrackItemManager.TrackItemListType listType) {
		this.listType = listType;
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.location_map_list_fragment, container,
				false);
		// The adapter is given the list the manager returns for the current list type.
		listItemAdapter = new TrackItemAdapter(
				getActivity(),
				TrackItemManager.sharedManager().getTrackItemList(listType),
				this);
		TextView textview = (TextView) view.findViewById(R.id.subTitle);
		if (listType == TrackItemManager.TrackItemListType.BK) {
			textview.setText(getResources().getString(R.string.bookmark));
			listItemAdapter.setAsBookmarkList(true);
		}
		else
		{
			// districtResIds is indexed by the enum's ordinal, so its order must match the order
			// in which TrackItemListType declares its values. A null listType throws
			// NullPointerException here.
			textview.setText(getResources().getString(
					TrackItemManager.districtResIds[listType.ordinal()]));
		
		}
		ListView lv = (ListView) view.findViewById(R.id.listView);
		lv.setOnItemClickListener(this);
		lv.setAdapter(listItemAdapter);

		btnBookmark = (ImageButton) view.findViewById(R.id.btnBookmark);
		btnBookmark.setOnClickListener(this);

		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		addToTextualViewList(btnBack);

		// Register text views for font resizing
		mFontSizeManager.addToTextualViewList((Button) view
				.findViewById(R.id.btnBack));
		mFontSizeManager.addToTextualViewList((TextView) view
				.findViewById(R.id.imgTitle));
		mFontSizeManager.addToTextualViewList(textview);

		

		TextView no_record = (TextView) view.findViewById(R.id.no_record);
		// The no-record label is shown only when the adapter has zero rows.
		no_record.setVisibility(listItemAdapter.getCount() > 0 ? View.GONE
				: View.VISIBLE);

		return view;
	}



	public void resetLanguage() {
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == btnBack.getId()) {
			back();
		} else if (btnBookmark.getId() == v.getId()) {

			// Changing listType also changes which list onItemClick looks up, so later row clicks
			// index into the bookmark list.
			listType = TrackItemManager.TrackItemListType.BK;
			TextView textview = (TextView) view.findViewById(R.id.subTitle);
			if (listType == TrackItemManager.TrackItemListType.BK) {
				textview.setText(getResources().getString(R.string.bookmark));
				listItemAdapter.setAsBookmarkList(true);
				// The adapter's data is replaced and the empty label recomputed, so the switch
				// needs no new fragment.
				listItemAdapter.setListData(TrackItemManager.sharedManager()
						.getTrackItemList(listType));
				view.findViewById(R.id.no_record).setVisibility(listItemAdapter.getCount() > 0 ? View.GONE
						: View.VISIBLE);
			}
			else
			{
				textview.setText(getResources().getString(TrackItemManager.districtResIds[listType.ordinal()]));
			}
		}
	}

	public void back() {
		ContentActivity activity = (ContentActivity) getActivity();
		LocationMapHKFragment pFragment = new LocationMapHKFragment();
		// The district chooser is rebuilt here instead of being restored from a saved instance.
		activity.backPage(pFragment, false);
	}

	public void setVisible(int value) {

		view.setVisibility(value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String name = "";
		// Each access fetches the list again from the manager by listType and indexes it by
		// position. This assumes the manager's list still lines up with the rows shown.
		if (TrackItemManager.sharedManager().getTrackItemList(listType)
				.get(position).getTrackResId() != 0) {
			name = getResources().getString(
					TrackItemManager.sharedManager()
							.getTrackItemList(listType).get(position)
							.getTrackResId());
		} else {
			name = TrackItemManager.sharedManager().getTrackItemList(listType)
					.get(position).getName();
		}

		ContentActivity activity = (ContentActivity) getActivity();
		LocationMapDetailFragment pFragment = new LocationMapDetailFragment();
		// The detail page receives only the track ID of the clicked row, and it looks up
		// everything else itself.
		pFragment.setTrackId(TrackItemManager.sharedManager()
				.getTrackItemList(listType).get(position).getTrackID());
		activity.changePage(pFragment, false);
	}

}
