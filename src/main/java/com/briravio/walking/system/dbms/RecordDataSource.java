/*
 * Reads and writes walkingrecord rows as WalkingRecord objects. The first instance constructed
 * becomes the shared one returned by getInstance, and only that instance gets a helper. open()
 * must be called before creating, deleting or listing records, because those methods use the
 * database field it sets. Each row maps to an object through a fixed column order.
 */
package com.briravio.walking.system.dbms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class RecordDataSource {
	private static RecordDataSource instance=null;
	private SQLiteDatabase database;
	private LCSDSQLiteHelper dbHelper;
	private String[] allColumns ={
			LCSDSQLiteHelper.RECORD_ID ,
			LCSDSQLiteHelper.RECORD_TRACK_ID,
			LCSDSQLiteHelper.RECORD_DURATION,
			LCSDSQLiteHelper.RECORD_DISTANCE,
			LCSDSQLiteHelper.RECORD_STEPS,
			LCSDSQLiteHelper.RECORD_WEIGHT,
			LCSDSQLiteHelper.RECORD_DATE
	};
	
	/**
	 * Only the first construction creates a helper. A later instance keeps a null dbHelper and
	 * cannot open, so use getInstance after the first one.
	 */
	public RecordDataSource(Context context) {
		if(!isInited()){
			dbHelper=new LCSDSQLiteHelper(context);
			instance=this;
		}
	}
	public static boolean isInited(){
		return (instance !=null);
	}
	/**
	 * Returns null until a RecordDataSource has been constructed.
	 */
	public static RecordDataSource getInstance(){
		return instance;
	}
	
	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }

	  /**
	   * Inserts the row, then reads it back by the new id so the returned copy carries the
	   * generated rid. insert returns -1 on failure, and the lookup then finds no row.
	   */
	  public WalkingRecord createRecord(WalkingRecord mRecord) {
	    ContentValues values = new ContentValues();
	    values.put(LCSDSQLiteHelper.RECORD_TRACK_ID, mRecord.getTrackID());
	    values.put(LCSDSQLiteHelper.RECORD_DURATION, mRecord.getDuration());
	    values.put(LCSDSQLiteHelper.RECORD_DISTANCE, mRecord.getDistance());
	    values.put(LCSDSQLiteHelper.RECORD_STEPS, mRecord.getNumOfStep());
	    values.put(LCSDSQLiteHelper.RECORD_WEIGHT, mRecord.getWeight());
	    values.put(LCSDSQLiteHelper.RECORD_DATE, mRecord.getDateInLong());
	    long insertId = database.insert(LCSDSQLiteHelper.TABLE_RECORD, null,
	        values);
	    Cursor cursor = database.query(LCSDSQLiteHelper.TABLE_RECORD,
	        allColumns, LCSDSQLiteHelper.RECORD_ID + " = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    WalkingRecord newRecord = cursor2Record(cursor);
	    cursor.close();
	    return newRecord;
	  }
	  /**
	   * Column positions follow allColumns: 0 rid, 1 tid, 2 duration, 3 distance, 4 steps, 5
	   * weight, 6 date.
	   */
	  private WalkingRecord cursor2Record(Cursor cursor){
		    WalkingRecord mRecord = new WalkingRecord();
		    mRecord.setRecordID(cursor.getInt(0));
		    mRecord.setTrackID(cursor.getInt(1));
		    mRecord.setDuration(cursor.getLong(2));
		    mRecord.setDistance(cursor.getInt(3));
		    mRecord.setNumOfStep(cursor.getInt(4));
		    mRecord.setWeight(cursor.getDouble(5));
		    mRecord.setDateInLong(cursor.getLong(6));
		    return mRecord;
	  }
	  /**
	   * Returns the number of rows deleted, which is 0 when no row has that id.
	   */
	  public int deleteRecord(WalkingRecord mRecord) {
	    int id = mRecord.getRecordID();
	    System.out.println("Comment deleted with id: " + id);
	    int result = database.delete(LCSDSQLiteHelper.TABLE_RECORD, LCSDSQLiteHelper.RECORD_ID
	        + " = " + mRecord.getRecordID(), null);
	    return result;
	  }

	  /**
	   * The query has no ORDER BY, so SQLite decides the row order. An empty table gives an empty
	   * list, because the cursor is already past the end.
	   */
	  public ArrayList<WalkingRecord> getAllRecord() {
	    ArrayList<WalkingRecord> result = new ArrayList<WalkingRecord>();
	    Cursor cursor = database.query(LCSDSQLiteHelper.TABLE_RECORD, allColumns, null, null,
	        null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      WalkingRecord mRecord = cursor2Record(cursor);
	      result.add(mRecord);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return result;
	  }
}
