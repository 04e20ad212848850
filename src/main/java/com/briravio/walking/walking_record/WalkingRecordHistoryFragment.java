/*
 * Shows a list of saved walking records, either those of one track or all of them, and goes back
 * to the walking record page when the back button is tapped. onCreateView reads the track filter
 * once, when it loads records from a new DBWalkingRecordManager into a WalkingRecordItemAdapter,
 * so setTrackID must be called before the view is built. A "no record" label is shown only when
 * the loaded list is empty.
 */
package com.briravio.walking.walking_record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;

public class WalkingRecordHistoryFragment extends BaseFragment implements View.OnClickListener{
	private View view; 
	private Button btnBack;
	private DBWalkingRecordManager mDBWalkingRecordManager;
	private WalkingRecordItemAdapter listItemAdapter;
	/**
	 * A value below 10000 loads only that track's records; 10000 or more, the default, loads every
	 * record.
	 */
	private int trackID = 10000;
	
	public WalkingRecordHistoryFragment(){
		super();
	}
	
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
		
	}
	
	@Override 
	public void onResume(){
		super.onResume();	
	}
	
	/**
	 * Has an effect only if called before onCreateView, the only place trackID is read.
	 */
	public void setTrackID(int i){
		trackID = i;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.walking_record_history_fragment, container, false);
		
		mDBWalkingRecordManager = new DBWalkingRecordManager();

		listItemAdapter = new WalkingRecordItemAdapter(getActivity(), ((trackID<10000)?mDBWalkingRecordManager.getRecordList(trackID):mDBWalkingRecordManager.getRecordList()), this);
        ListView lv = (ListView) view.findViewById(R.id.menuListView);
        
        lv.setAdapter(listItemAdapter);
        
        TextView noRecord = (TextView)view.findViewById(R.id.no_record);
        // Set once from the count just loaded; for example, zero records makes the label visible.
        if(listItemAdapter.getCount()>0) noRecord.setVisibility(TextView.GONE);
        else noRecord.setVisibility(TextView.VISIBLE);
        
        btnBack = (Button)view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        this.addToTextualViewList(btnBack);
        btnBack = (Button)view.findViewById(R.id.btnBack);
        this.addToTextualViewList(btnBack);
        TextView txtView = (TextView)view.findViewById(R.id.imgTitle);
        this.addToTextualViewList(txtView);
        return view;
		
	}

	public void resetLanguage() {
	
		
	}
	
	@Override
    public void onClick(View v) {
    	if (v.getId() == btnBack.getId()) {
    		this.back();
    	}
    }
	public void setVisible(int iVisibilityValue){
		view.setVisibility(iVisibilityValue);
	}

	@Override
	public void back() {
		// Builds a new WalkingRecordFragment on each back press and hands it to
		// ContentActivity.backPage, so the hosting activity must be a ContentActivity or this cast
		// throws.
		ContentActivity contentAct = (ContentActivity)this.getActivity();
		WalkingRecordFragment nextPage = new WalkingRecordFragment();
		contentAct.backPage(nextPage, false);
		
		
	}

	
}
