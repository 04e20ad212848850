/*
 * Stores and reads GPS route points in the walkingroute table. Unlike the other data sources, each
 * method here opens the database itself and closes it before returning, so callers do not call
 * open() first. getInstance creates the shared instance on demand.
 */
package com.briravio.walking.system.dbms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class RouteDataSource {
	private static RouteDataSource instance=null;
	private SQLiteDatabase database;
	private LCSDSQLiteHelper dbHelper;
	
	public RouteDataSource(Context context) {
		if(!isInited()){
			dbHelper=new LCSDSQLiteHelper(context);
			instance=this;
		}
	}
	public static boolean isInited(){
		return (instance !=null);
	}
	/**
	 * Creates the shared instance from the first context it receives. Contexts passed on later
	 * calls are ignored.
	 */
	public static RouteDataSource getInstance(Context context){
		if(instance==null)
			instance = new RouteDataSource(context);
		return instance;
	}
	
	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }
	  
	  /**
	   * All inserts run in one transaction. If any insert throws, the exception is printed and
	   * setTransactionSuccessful is skipped, so endTransaction rolls back every row from this
	   * call. An empty list commits nothing.
	   */
	  public void createRoute(ArrayList<TrackPoint> trackPoint){
		  open();
		  database.beginTransaction();
		  try{
			  for(int i=0; i<trackPoint.size();i++){
			    TrackPoint object = trackPoint.get(i);
			    ContentValues value= new ContentValues();
			    value.put(LCSDSQLiteHelper.ROUTE_RECORD_ID,
			    		object.walkingRecordId);
			    value.put(LCSDSQLiteHelper.ROUTE_ORDER,
			    		object.order);
			    value.put(LCSDSQLiteHelper.ROUTE_LATITUDE,
			    		object.latitude);
			    value.put(LCSDSQLiteHelper.ROUTE_LONGITUDE,
			    		object.longitude);
			    database.insert(LCSDSQLiteHelper.TABLE_ROUTE,null,value);
			  }
			  database.setTransactionSuccessful();
		  }catch(Exception e){
			  e.printStackTrace();
		  }finally{
			  database.endTransaction();
		  }
		  database.close();
	  }
	  
	  /**
	   * Returns every stored point, from all records, sorted by step_order. It does not filter by
	   * record, so points from different records that share an order value end up next to each
	   * other.
	   */
	  public ArrayList<TrackPoint> getLastRoute(){
		  open();
		  ArrayList<TrackPoint> result = new ArrayList<TrackPoint>();
		  String sql = "SELECT "+
			  LCSDSQLiteHelper.ROUTE_ID+","+
			  LCSDSQLiteHelper.ROUTE_RECORD_ID+","+
			  LCSDSQLiteHelper.ROUTE_ORDER+","+
			  LCSDSQLiteHelper.ROUTE_LATITUDE+","+
			  LCSDSQLiteHelper.ROUTE_LONGITUDE+
			  " FROM " + LCSDSQLiteHelper.TABLE_ROUTE+
			  " order by " + LCSDSQLiteHelper.ROUTE_ORDER
			  ;
		  Cursor cursor = database.rawQuery(sql, null);
		  // An empty table gives an empty list.
		  if (cursor.moveToFirst()) {
	          do { 
	              try{
	            	  TrackPoint object = new TrackPoint(); 
					  object.routeId = cursor.getInt(cursor.getColumnIndex(LCSDSQLiteHelper.ROUTE_ID));
					  object.walkingRecordId = cursor.getInt(cursor.getColumnIndex(LCSDSQLiteHelper.ROUTE_RECORD_ID));
					  object.order = cursor.getInt(cursor.getColumnIndex(LCSDSQLiteHelper.ROUTE_ORDER));
					  object.latitude = cursor.getDouble(cursor.getColumnIndex(LCSDSQLiteHelper.ROUTE_LATITUDE));
					  object.longitude = cursor.getDouble(cursor.getColumnIndex(LCSDSQLiteHelper.ROUTE_LONGITUDE));
					  result.add(object); 
	              }catch(Exception e){
	            	  e.printStackTrace();
	            	  cursor.close();
	              }
	          } while (cursor.moveToNext());  
	      } 
		  cursor.close(); 
		  database.close();
		  return result;
	  }
	  /**
	   * Deletes every route row for all records. Calling it before createRoute leaves only the new
	   * points for getLastRoute to return.
	   */
	  public void deleteRoute(){
		  open();
		  database.delete(LCSDSQLiteHelper.TABLE_ROUTE, null, null);
		  database.close();
		
	  }
}
