/*
 * Shows a grid of wallpaper choices: built-in images first, then one last cell for an image taken
 * from outside the app. gridviewData holds one entry per cell, but only the last entry can hold a
 * bitmap, the thumbnail from InAppWallpaperManager. Tapping a built-in cell deletes the outside
 * image, records the new wallpaper id and saves settings. Tapping the last cell asks
 * ContentActivity for a gallery image. onResume rebuilds the list so a newly chosen image shows,
 * and onPause empties it.
 */
package com.briravio.walking.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private static final String TAG = "WallpaperFragment";
	private static final boolean DEBUG = true;
	
	private View view;
	private GridView mGridView;
	private ImageAdapter mImageAdapter;
	private List<Bitmap> gridviewData;
	private Button btnBack;
	
	//the last item is the add-image button
	private int totalItemNo = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{	
		super.onStart();
	}

	@Override
	public void onResume()
	{	
		super.onResume();
		
		//refresh add-image button
		if(mImageAdapter != null){
			// The field is replaced, not the adapter's data; this works because the adapter reads
			// the outer gridviewData on every call.
			gridviewData = initGridViewData();
			mImageAdapter.notifyDataSetChanged();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.wallpaper_fragment, container, false);
		mGridView = (GridView)view.findViewById(R.id.gridView); 
		gridviewData = initGridViewData();
		mImageAdapter = new ImageAdapter(getActivity());
		mGridView.setAdapter(mImageAdapter);
		mGridView.setOnItemClickListener(this);
		
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		addToTextualViewList(btnBack);
		addToTextualViewList((TextView)view.findViewById(R.id.imgTitle));
		addToTextualViewList((TextView)view.findViewById(R.id.pageTitle));
		
		return view;
	}
	
	/**
	 * For totalItemNo 4 this yields [null, null, null, thumb]. The thumb may itself be null, and
	 * then the last cell shows the add-image layout.
	 */
	private List<Bitmap> initGridViewData(){
		List<Bitmap> result = new ArrayList<Bitmap>();
		for(int i=0; i<totalItemNo; i++){
			if(i<totalItemNo-1){
				result.add(null);
			}else{
				result.add(InAppWallpaperManager.getInstance().getExtWallpaperThumb());
			}
		}
		return result;
	}
	
	public void resetLanguage() {
	}
	
	public void onClick(View v) {
		if(v.getId()==btnBack.getId()){
			back();
		}
	}
	
	public void setVisible(int visible)
	{
		view.setVisibility(visible);
	}
	
	@Override
	public void back()
	{
		ContentActivity activity = (ContentActivity)getActivity();
		activity.backPage(new SettingFragment(), false);
	}

	@Override
	public void onPause(){
		super.onPause();
		// Clearing the list drops the bitmap reference while paused, and the grid is told so that
		// it asks for no cell of the old list; onResume fills it again.
		gridviewData.clear();
		mImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 3 (with 4 items) is the outside-image cell, so it starts gallery picking and
		// does not change the selection here.
		if(position == totalItemNo - 1){
			((ContentActivity)getActivity()).getGalleryImage();
		}
		else{
	        // Picking a built-in wallpaper first deletes the outside image and clears its grid
	        // entry, then stores the position as the current id and saves.
	        resetData(); 
			
			InAppWallpaperManager.getInstance().setCurrentWallpaperId(position);
			SettingManager.sharedManager().saveSetting();
		}
		
		// Redrawing the grid moves the selection cover to the newly chosen cell.
		mImageAdapter.notifyDataSetChanged();
	}
	
	private void resetData(){
		InAppWallpaperManager.getInstance().delExtImage();
        gridviewData.clear(); 

        gridviewData = initGridViewData();
        
        // The last entry is replaced with null after rebuilding, so the add-image cell shows even
        // if the manager still returned a thumbnail.
        gridviewData.remove(totalItemNo-1);
        gridviewData.add(null);
	}
	
	/**
	 * Reads the fragment's gridviewData directly. getItem and getItemId return fixed values,
	 * because the cells are told apart by position alone.
	 */
	public class ImageAdapter extends BaseAdapter{
		private Context mContext;
		public ImageAdapter(Context context){
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return gridviewData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is not reused, so the layout
			// always matches the position's current kind.
			Bitmap btm = gridviewData.get(position);
			
			View view;
			
			LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // The add-image layout is used only for the last position when it has no bitmap; every
	        // other cell uses the image layout.
	        if(position == totalItemNo-1 && btm == null){
	        	view = mInflater.inflate(R.layout.wallpaper_addimage_item, parent, false);
	        }
	        else{
	        	view = mInflater.inflate(R.layout.wallpaper_image_item, parent, false);
	        }
			ImageView image = (ImageView)view.findViewById(R.id.thumb_image);
			ImageView cover = (ImageView)view.findViewById(R.id.thumb_image_cover);
			
			if(position < totalItemNo - 1){
				image.setImageDrawable(getResources().getDrawable(InAppWallpaperManager.getInstance().getWallpaperResID(position)));
			}
			else{
				if(btm != null){
					image.setImageBitmap(btm);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}
			
			// The cover view may be absent from the inflated layout, hence the null check. The
			// selected cell gets the selection drawable and other built-in cells a
			// half-transparent colour. An unselected last cell keeps its cover as inflated.
			if(cover != null){
				if(InAppWallpaperManager.getInstance().getCurrentWallpaperId() == position){
					cover.setBackgroundResource(R.drawable.wallpaper_select);
				}
				else if(position < totalItemNo - 1){
					cover.setBackgroundColor(getResources().getColor(R.color.half_transparent));
				}
			}
			
			return view;
		}
	}
}
