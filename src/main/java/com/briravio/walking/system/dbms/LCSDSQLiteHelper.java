/*
 * Defines one SQLite database file with three tables: tracks, walking records and route points.
 * Table and column names are public constants, and the data-source classes build their queries
 * from them. SQLiteOpenHelper calls onCreate the first time the file is opened, creating all three
 * tables. It calls onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 */
package com.briravio.walking.system.dbms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LCSDSQLiteHelper extends SQLiteOpenHelper{
	/**
	 * Names only have to be unique within their own table. The record and route keys are both
	 * "rid", and the track key and the record's track column are both "tid".
	 */
	public static final String RECORD_ID="rid";
	public static final String RECORD_TRACK_ID="tid";
	public static final String RECORD_WEIGHT="weight";
	public static final String RECORD_DURATION="duration";
	public static final String RECORD_DATE="date";
	public static final String RECORD_STEPS="steps";
	public static final String RECORD_DISTANCE="distance";
	public static final String TRACK_ID="tid";
	public static final String TRACK_NAME="name";
	public static final String TRACK_LATITUDE="latitude";
	public static final String TRACK_LONGITUDE="longitude";
	
	public static final String TABLE_TRACK="track";
	public static final String TABLE_RECORD="walkingrecord";
	public static final String ROUTE_ID="rid";
	public static final String ROUTE_LATITUDE="latitude";
	public static final String ROUTE_LONGITUDE="longitude";
	
	/**
	 * Links each route point to a walkingrecord row by that record's id.
	 */
	public static final String ROUTE_RECORD_ID="rrid";
	public static final String TABLE_ROUTE="walkingroute";
	public static final String ROUTE_ORDER="step_order";
	
	
	private static final String DATABASE_NAME="lcsd.db";
	/**
	 * Raising this value makes existing installs run onUpgrade the next time they open the
	 * database.
	 */
	private static final int DATABASE_VERSION=1;
	
	
	private static final String DATABASE_CREATE_TRACK="create table "+TABLE_TRACK+"("+TRACK_ID+" integer primary key autoincrement, "
    + TRACK_NAME + " text not null,"
    + TRACK_LATITUDE + " double,"
    + TRACK_LONGITUDE + " double);";
	
	/**
	 * Duration, distance, steps and date are integer columns. RecordDataSource stores the date as
	 * a long and reads the duration back as a long.
	 */
	private static final String DATABASE_CREATE_RECORD="create table "+TABLE_RECORD+"("+RECORD_ID+" integer primary key autoincrement, "
    + RECORD_TRACK_ID + " integer,"
    + RECORD_DURATION + " integer,"
    + RECORD_DISTANCE + " integer,"
    + RECORD_STEPS + " integer, "
    + RECORD_WEIGHT + " double,"
    + RECORD_DATE + " integer);";	
	
	private static final String DATABASE_CREATE_ROUTE="create table "+TABLE_ROUTE+"("+ROUTE_ID+" integer primary key autoincrement, "
    + ROUTE_RECORD_ID + " integer,"
    + ROUTE_ORDER + " integer,"
    + ROUTE_LATITUDE + " double,"
    + ROUTE_LONGITUDE + " double);";
    
    public LCSDSQLiteHelper(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_TRACK);
    	database.execSQL(DATABASE_CREATE_RECORD);
    	database.execSQL(DATABASE_CREATE_ROUTE);
	}

	/**
	 * copyTable rebuilds each of the three tables in turn under its own name. Any schema change
	 * for a new version would need its own statements here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	    Log.w(LCSDSQLiteHelper.class.getName(),
	            "Upgrading database from version " + oldVersion + " to "
	                + newVersion + ", which will destroy all old data");
	    copyTable(database, TABLE_TRACK);
	    copyTable(database, TABLE_RECORD);
	    copyTable(database, TABLE_ROUTE);
	}
	/**
	 * The steps must run in this order: copy the rows, drop the original, then rename the copy.
	 * Because the temporary name is fixed, tables are handled one at a time. If my_tmp_table
	 * already exists, the first statement throws SQLException.
	 */
	private void copyTable(SQLiteDatabase db, String targetTable) {
	    String COPY_TABLE = "CREATE TABLE my_tmp_table AS SELECT * FROM " +
	    		targetTable;
	    String AlTER_TABLE_NAME = "ALTER TABLE my_tmp_table RENAME TO " +
	    		targetTable;
	    db.execSQL(COPY_TABLE);
	    db.execSQL("DROP TABLE IF EXISTS " + targetTable);
	    db.execSQL(AlTER_TABLE_NAME);
	}

}
