/*
 * Caches walking records from the RecordDataSource singleton in a list that is filled at
 * construction and updated on add and delete. Each database step opens the source, makes one call
 * and closes it, and the catch closes it too. Lookups by track or record ID scan only the cached
 * list.
 */
package com.briravio.walking.walking_record;

import com.briravio.walking.system.dbms.RecordDataSource;
import com.briravio.walking.system.dbms.WalkingRecord;

import java.util.ArrayList;

public class DBWalkingRecordManager {
	ArrayList<WalkingRecord> list;

	public DBWalkingRecordManager(){
		try{
			RecordDataSource.getInstance().open();
			list = RecordDataSource.getInstance().getAllRecord();
			RecordDataSource.getInstance().close();
		}catch(Exception e){
			RecordDataSource.getInstance().close();
		}
		// If loading threw or returned null, start with an empty list so later lookups and adds
		// still have a list.
		if(list == null)
			list = new ArrayList<WalkingRecord>();
	}

	public ArrayList<WalkingRecord> getRecordList() {
		return list;
	}

	public void add2List(WalkingRecord record) {
		try{
			RecordDataSource.getInstance().open();
			// Caches the record returned by createRecord, not the argument, so the list holds what
			// the data source produced.
			list.add(RecordDataSource.getInstance().createRecord(record));
			RecordDataSource.getInstance().close();
		}catch(Exception e){
			RecordDataSource.getInstance().close();
		}
	}

	public WalkingRecord getLastRecord(int trackID) {
		WalkingRecord result = null;
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				WalkingRecord temp = list.get(i);
				if(temp.getTrackID() == trackID){
					if(result == null)
						result = temp;
					else{
						// Because the test is >=, a later entry with an equal date replaces an
						// earlier one, so ties go to the entry furthest down the list.
						if(temp.getDateInLong() >= result.getDateInLong())
							result = temp;
					}
				}
			}
			return result;
		}else
			return result;
	}

	public WalkingRecord getRecord(int recordID) {
		WalkingRecord result = null;
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				WalkingRecord temp = list.get(i);
				if(temp.getRecordID() == recordID)
					result = temp;
			}
			return result;
		}else
			return result;
	}

	public ArrayList<WalkingRecord> getRecordList(int trackID) {
		ArrayList<WalkingRecord> result = new ArrayList<WalkingRecord>();
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				WalkingRecord temp = list.get(i);
				if(temp.getTrackID() == trackID)
					result.add(temp);
			}
			return result;
		}else
			return result;
	}

	public void delateRecord(WalkingRecord record) {
		try{
			RecordDataSource.getInstance().open();
			int result = RecordDataSource.getInstance().deleteRecord(record);
			// The cached entry is dropped only when the data source reports deleted rows.
			if(result > 0){
				for(int i=0;i<list.size();i++){
					if(list.get(i).getRecordID() == record.getRecordID()){
						list.remove(i);
						break;
					}
				}
			}
			RecordDataSource.getInstance().close();
		}catch(Exception e){
			RecordDataSource.getInstance().close();
		}
	}

	public WalkingRecord getLastRecord() {
		if(list.size() == 0){
			return null;
		}
		else{
			// Takes the last list position whatever its date, while getLastRecord(trackID)
			// compares dates instead.
			return list.get(list.size()-1);
		}
	}
}
