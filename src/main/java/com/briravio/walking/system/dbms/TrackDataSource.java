/*
 * Stores user-added tracks in the track table. Stored ids are shifted so they follow the default
 * tracks in the app-wide numbering, by adding getDefaultTrackNum() − 1 when reading and
 * subtracting it when deleting. As in RecordDataSource, only the first instance gets a helper and
 * becomes the shared one. open() must be called before the other methods run.
 */
package com.briravio.walking.system.dbms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.briravio.walking.location.TrackItem;
import com.briravio.walking.location.TrackItemManager;

import java.util.ArrayList;

public class TrackDataSource {
	private static TrackDataSource instance=null;
	private SQLiteDatabase database;
	private LCSDSQLiteHelper dbHelper;
	private String[] allColumns ={
					LCSDSQLiteHelper.TRACK_ID,
					LCSDSQLiteHelper.TRACK_NAME, 
					LCSDSQLiteHelper.TRACK_LATITUDE, 
					LCSDSQLiteHelper.TRACK_LONGITUDE
	};
	
	public TrackDataSource(Context context) {
		if(!isInited()){
			dbHelper=new LCSDSQLiteHelper(context);
			instance=this;
		}
	}
	public static boolean isInited(){
		return (instance !=null);
	}
	public static TrackDataSource getInstance(){
		return instance;
	}
	
	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }

	  /**
	   * Inserts the track, then reads it back by the new id. The returned item therefore carries
	   * the shifted id and is marked as not default.
	   */
	  public TrackItem createTrack(TrackItem track) {
	    ContentValues values = new ContentValues();
	    values.put(LCSDSQLiteHelper.TRACK_NAME, track.getName());
	    values.put(LCSDSQLiteHelper.TRACK_LATITUDE, track.getLatitude());
	    values.put(LCSDSQLiteHelper.TRACK_LONGITUDE, track.getLongitude());
	    long insertId = database.insert(LCSDSQLiteHelper.TABLE_TRACK, null,
	        values);
	    Cursor cursor = database.query(LCSDSQLiteHelper.TABLE_TRACK,
	        allColumns, LCSDSQLiteHelper.TRACK_ID + " = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    TrackItem newTrack = cursor2Track(cursor);
	    cursor.close();
	    return newTrack;
	  }
	  private TrackItem cursor2Track(Cursor cursor){
		    TrackItem mTrack = new TrackItem();
		    // If getDefaultTrackNum() returns 33, stored id 5 becomes 5 + 33 − 1 = 37. deleteTrack
		    // reverses this offset.
		    mTrack.setTrackID(cursor.getInt(0)+TrackItemManager.sharedManager().getDefaultTrackNum()-1);
		    mTrack.setName(cursor.getString(1));
		    mTrack.setLatitude(cursor.getDouble(2));
		    mTrack.setLongitude(cursor.getDouble(3));
		    mTrack.setDefault(false);
		    return mTrack;
	  }
	  /**
	   * Returns nothing. An id with no matching row deletes nothing and raises no error.
	   */
	  public void deleteTrack(Track track) {
	    // the stored id, as cursor2Track shifted it: track id 33 is stored id 1
	    int id = track.getTrackID()-TrackItemManager.sharedManager().getDefaultTrackNum()+1;
	    System.out.println("Comment deleted with id: " + id);
	    database.delete(LCSDSQLiteHelper.TABLE_TRACK, LCSDSQLiteHelper.TRACK_ID
	        + " = " + id, null);
	  }

	  /**
	   * The query has no ORDER BY, so SQLite decides the order. An empty table gives an empty
	   * list.
	   */
	  public ArrayList<TrackItem> getAllTrack() {
	    ArrayList<TrackItem> result = new ArrayList<TrackItem>();
	    Cursor cursor = database.query(LCSDSQLiteHelper.TABLE_TRACK, allColumns, null, null,
	        null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      TrackItem mTrack = cursor2Track(cursor);
	      result.add(mTrack);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return result;
	  }
}
