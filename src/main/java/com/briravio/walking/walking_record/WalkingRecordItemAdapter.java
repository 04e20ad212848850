/*
 * Binds walking records to list rows, newest first, showing each record's track name, duration,
 * distance, speed, steps, calories and date, with map, track-detail, delete and share buttons on
 * every row. Each button carries the record's index in itemList as its tag, so one shared listener
 * per button type finds the record without knowing the row. Binding a row stores its share text in
 * postStrings, and the share dialog reads it back for Facebook, Twitter or email. Deleting removes
 * the record from the database and from itemList, then redraws the list. The map buttons cast
 * currentContext to ContentActivity to change pages.
 */
package com.briravio.walking.walking_record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.health_calculator.AlertDialogComponent;
import com.briravio.walking.location.LocationMapDetailFragment;
import com.briravio.walking.location.TrackItem;
import com.briravio.walking.location.TrackItemManager;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.share.Facebook.FacebookShareActivity;
import com.briravio.walking.system.dbms.WalkingRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WalkingRecordItemAdapter extends BaseAdapter{
	private Context currentContext = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds the caller's list itself, not a copy; rows show it from the last element to the first,
	 * and deletes remove from it directly.
	 */
	private ArrayList<WalkingRecord> itemList =null;
	/**
	 * Scratch text overwritten by each row binding and each share choice; the text that lasts for
	 * each record is kept in postStrings.
	 */
	private String postString;
	/**
	 * Filled as rows are bound, so a record has share text only after its row has been shown at
	 * least once.
	 */
	private HashMap<WalkingRecord, String> postStrings = new HashMap<WalkingRecord, String>();
	private DBWalkingRecordManager mDBWalkingRecordManager = new DBWalkingRecordManager();
	
	public WalkingRecordItemAdapter(Context context,ArrayList<WalkingRecord> list , View.OnClickListener listener){
		super();
		itemList = list;
		currentContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Opens the walking track page centred on the record's track; a null record falls back to
	 * track ID 0, and if no track item is found the page opens with no location set.
	 */
	private View.OnClickListener mapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WalkingRecord record = itemList.get((Integer) v.getTag());
			int trackId=0;
			if(record != null){
				trackId=record.getTrackID();
			}
			ContentActivity contentAct = (ContentActivity) currentContext;
			TrackItem item= TrackItemManager.sharedManager().getTrackItem(trackId);
			WalkingTrackFragment next = new WalkingTrackFragment();
			if(item!=null) next.setLocation(new LatLng(item.getLatitude(), 
					item.getLongitude()),item.getTrackID());
			contentAct.changePage(next, false);
		}

	};
	
	/**
	 * The tag passed on is the itemList index, which is what the confirm handler later removes.
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			WalkingRecord record = itemList.get((Integer) v.getTag());
			if(record != null){
				showDeleteOptionAlert(record,(Integer) v.getTag());
			}
		}

	};
	
	private View.OnClickListener locationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			WalkingRecord record = itemList.get((Integer) v.getTag());
			if(record != null){
				// Only track IDs below the default track count open the detail map; any other ID
				// shows a message with an empty title instead.
				if(record.getTrackID()<TrackItemManager.sharedManager().getDefaultTrackNum()){
					ContentActivity contentAct = (ContentActivity) currentContext;
					LocationMapDetailFragment mapDetail = new LocationMapDetailFragment();
					mapDetail.setTrackId(record.getTrackID());
					contentAct.changePage(mapDetail, false);
				}else {
					showMessage(currentContext.getResources().getString(
							R.string.non_default_track_record), "");
				}
			}
			
		}

	};

	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Options are matched by their text against this array in a fixed order: index 0 is
			// Facebook, 1 is Twitter and 2 is email.
			final String[] list = currentContext.getResources().getStringArray(R.array.share);
			final WalkingRecord record = itemList.get((Integer) v.getTag());
			final AlertDialogComponent alert = new AlertDialogComponent(currentContext,
					new AlertDialogComponent.AlertDialogComponentListener() {
						@Override
						public void didAlertDialogSelectedResult(String alert,
								String item, int position) {
							// Read when an option is picked, so the text is the one stored the
							// last time this record's row was bound.
							postString = postStrings.get(record);
							if (item.contentEquals(list[0])) {// fb
								Intent intent = new Intent();
								intent.putExtra("ID", record.getRecordID());
								// postString is the text of the record whose share button was
								// tapped.
								intent.putExtra("content", postString);
								intent.setClass(currentContext,
										FacebookShareActivity.class);
								currentContext.startActivity(intent); 
							} else if (item.contentEquals(list[1])) {// tweet
								// post string content
								String _content = postString;

								_content = currentContext
										.getResources()
										.getString(
												R.string.walking_records)
										+ "<br><br>"
										+ _content;

								Intent tweetIntent = new Intent(
										"android.intent.action.SEND");

								tweetIntent.putExtra(
										"android.intent.extra.TEXT",
										_content);
								tweetIntent.setType("text/plain");

								PackageManager packManager = currentContext
										.getPackageManager();
								// Lists only activities that accept a default-category SEND of
								// text/plain; the first whose package name starts with the Twitter
								// app prefix becomes the explicit target.
								List<ResolveInfo> resolvedInfoList = packManager
										.queryIntentActivities(tweetIntent,
												PackageManager.MATCH_DEFAULT_ONLY);

								boolean resolved = false;
								for (ResolveInfo resolveInfo : resolvedInfoList) {
									if (resolveInfo.activityInfo.packageName
											.startsWith("com.twitter.android")) {
										tweetIntent.setClassName(
												resolveInfo.activityInfo.packageName,
												resolveInfo.activityInfo.name);
										resolved = true;
										break;
									}
								}

								if (resolved) {
									currentContext.startActivity(tweetIntent);
								} else {
									// When no such package is installed, nothing is sent and only
									// this toast appears.
									Toast.makeText(currentContext,
											"Twitter app isn't found",
											Toast.LENGTH_LONG).show();
								}

							} else if (item.contentEquals(list[2])) {// email
								final Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/html");
								emailIntent
										.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												currentContext
														.getResources()
														.getString(R.string.app_name));

								String _content = postString;

								// Newlines are first turned into <br>, then Html.fromHtml turns
								// the whole body into styled text, so the line breaks stay in the
								// HTML mail.
								emailIntent
										.putExtra(
												android.content.Intent.EXTRA_TEXT,
												Html.fromHtml(
														(currentContext
																.getResources()
																.getString(
																		R.string.walking_records)
																+ "<br><br>" + _content)
																.replace("\n",
																		"<br>")));

								// A chooser lets the user pick the mail app rather than going
								// straight to a default one.
								currentContext
										.startActivity(Intent
												.createChooser(
														emailIntent,
														"Email:"));

							}
						}
					},
					currentContext.getResources().getString(
							R.string.share), list);
			alert.setCancelButton(false);
			alert.show();
		}

	};
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated, not each
	 * time a row is recycled.
	 */
	private class ViewHolder {
		TextView date;
		TextView location;
		TextView duration;
		TextView distance;
		TextView speed;
		TextView numOfStep;
		TextView cal;
		Button btnMap;
		Button btnLcoationMap;
		ImageButton ibtnDel;
		ImageButton ibtnShr;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Listeners are attached only when a row is inflated; they read the record from each
		// button's tag, so a recycled row only needs its tags reset below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.walking_record_listitem, null);
				
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.txt_start_time);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.speed = (TextView) convertView.findViewById(R.id.speed);
			holder.numOfStep = (TextView) convertView.findViewById(R.id.num_of_step);
			holder.cal = (TextView) convertView.findViewById(R.id.kcal);
			holder.btnMap = (Button) convertView.findViewById(R.id.map);
			holder.btnMap.setOnClickListener(mapListener);
			
			holder.btnLcoationMap = (Button) convertView.findViewById(R.id.location_map);
			holder.btnLcoationMap .setOnClickListener(locationListener);
			
			holder.ibtnDel = (ImageButton) convertView.findViewById(R.id.btn_del);
			holder.ibtnDel.setOnClickListener(deleteListener);
			holder.ibtnShr = (ImageButton) convertView.findViewById(R.id.btn_share);
			holder.ibtnShr.setOnClickListener(shareListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// newest records first: list positions map to the list in reverse
		holder.btnMap.setTag(itemList.size() - position-1);
		holder.btnLcoationMap.setTag(itemList.size() - position-1);
		holder.ibtnDel.setTag(itemList.size() - position-1);
		holder.ibtnShr.setTag(itemList.size() - position-1);
		// For example, with 5 records row 0 shows itemList index 4 and row 4 shows index 0; every
		// tag above gets that same index.
		viewHolderConfig(holder, (itemList.get(itemList.size() - position-1)));
		return convertView;
		
	}
	private void viewHolderConfig(ViewHolder view, WalkingRecord record){
		// Default tracks are named from a string resource; the rest use their stored name.
		TrackItem item = TrackItemManager.sharedManager().getTrackItem(record.getTrackID());
		String location;
		if(item.isDefault()){
			location = currentContext.getResources().getString(item.getTrackResId());
		}else{
			location = item.getName();
		}
	
		view.location.setText(location);
		long time = record.getDuration();
		// Duration is taken as seconds and shown as whole hours and minutes, dropping leftover
		// seconds: 5430 gives 1 hour and 30 mins.
		long hr = time/3600;
		long mins = (time%3600)/60;
		view.duration.setText(String.valueOf(hr)+currentContext.getResources().getString(R.string.hour)+
				String.valueOf(mins)+currentContext.getResources().getString(R.string.mins));
		// Distance is stored in metres and shown in km to two places; for example, 2500 becomes
		// 2.50.
		view.distance.setText(String.format("%.2f",record.getDistance()/1000.0f)+currentContext.getResources().getString(R.string.km));
		// Speed in km/h is metres × 3600 / seconds / 1000; for example, 2500 m in 1800 s gives
		// 5.00. A duration of 0 shows 0.00.
		view.speed.setText(String.format("%.2f",time==0?0f:record.getDistance()*3600.0f/time/1000)+currentContext.getResources().getString(R.string.kmphr));
		view.numOfStep.setText(String.valueOf(record.getNumOfStep())+currentContext.getResources().getString(R.string.steps));
		
		// Weight is passed with distance in km; for example, 60 and 5 km give 47 × 5 × 60 / 60 =
		// 235. A result of exactly 0, such as with zero weight or distance, shows N/A.
		float kcal = calculateCalories((float)record.getWeight(), record.getDistance()/1000.0f);
		view.cal.setText(((kcal==0)?"N/A":(String.format("%.2f", kcal)+currentContext.getResources().getString(R.string.kcal))));
		
		// The pattern comes from a string resource, so it can change with the locale; the record's
		// time is read as milliseconds since the epoch.
		SimpleDateFormat dateF = new SimpleDateFormat(currentContext.getResources().getString(R.string.date_format));
		view.date.setText(dateF.format(new Date(record.getDateInLong())));
		// Kept per record, so sharing a row sends that row's text.
		postString = view.date.getText()+ "\n"
		+ currentContext.getResources().getString(R.string.location)+ " : " + view.location.getText()+ "\n"
		+ currentContext.getResources().getString(R.string.duration)+ " : " + view.duration.getText()+ "\n"
		+ currentContext.getResources().getString(R.string.distance)+ " : " + view.distance.getText()+ "\n"
		+ currentContext.getResources().getString(R.string.speed)+ " : " + view.speed.getText()+ "\n"
		+ currentContext.getResources().getString(R.string.num_of_steps)+ " : " + view.numOfStep.getText()+ "\n"
		+ currentContext.getResources().getString(R.string.calories_consumption)+ " : " + ((kcal<=0)?"N/A":view.cal.getText());
		// The share text reads back what this row just showed; its calorie line shows N/A for any
		// kcal of 0 or below.
		postStrings.put(record, postString);
		
	}
	/**
	 * Returns 47 × km × weight / 60, so zero weight or zero distance gives 0, which the row shows
	 * as N/A.
	 */
	private float calculateCalories(float weight, float distance) {
		return 47f * distance * weight / 60f;
	}
	
	/**
	 * position is an index into itemList, not a row number; removing it moves later records down
	 * one place, and notifyDataSetChanged rebinds the rows so their tags match again.
	 */
	private void showDeleteOptionAlert(final WalkingRecord record,final int position){
		android.app.AlertDialog.Builder dlgAlert  = new android.app.AlertDialog.Builder(currentContext);

		dlgAlert.setMessage(currentContext.getResources().getString(R.string.delete_record_message));

		// Tapping outside the dialog or pressing back closes it without deleting, the same as the
		// cancel button.
		dlgAlert.setCancelable(true);
		dlgAlert.setPositiveButton(currentContext.getResources().getString(
				R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDBWalkingRecordManager.delateRecord(record);
				itemList.remove(position);
				notifyDataSetChanged();
			}
		});
		
		dlgAlert.setNegativeButton(currentContext.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		 dlgAlert.create().show();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return (itemList == null) ? 0 : itemList.size();
	}
	
	 @Override
     public Object getItem(int position) {
             return itemList.get(position);
     }

	 @Override
     public long getItemId(int position) {
             // The row position serves as the id, so ids change after a delete.
             return position;
     }
	 /**
	  * Shows a message whose only button is OK, which just closes the dialog; the title may be
	  * empty.
	  */
	 private void showMessage(String message, String title) {

			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
					currentContext);
			dlgAlert.setMessage(message);
			dlgAlert.setTitle(title);
			dlgAlert.setCancelable(true);
			dlgAlert.setPositiveButton(currentContext.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			dlgAlert.create().show();

	}

}
