/*
 * Holds one in-memory list of walking records for the whole app, created the first time
 * sharedManager is called. Records are added with add2List and read back as the whole list, as the
 * first match for a track ID, or as the one added last.
 */
package com.briravio.walking.walking_record;

import com.briravio.walking.system.dbms.WalkingRecord;

import java.util.ArrayList;

public class WalkingRecordManager {
	private ArrayList<WalkingRecord> list;
	static WalkingRecordManager sharedManager = null;

	public static WalkingRecordManager sharedManager() {

		// Creation and init both run under the class lock, so concurrent first calls still create
		// just one instance with its list ready.
		synchronized (WalkingRecordManager.class) {
			if (sharedManager == null) {
				sharedManager = new WalkingRecordManager();
				sharedManager.init();
			}
			return sharedManager;
		}

	}

	public ArrayList<WalkingRecord> getList() {
		return list;
	}

	public void add2List(WalkingRecord item) {
		this.list.add(item);
	}

	public WalkingRecord getWalkRecordByTrackId(int trackId) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getTrackID() == trackId)
					return list.get(i);
			}
			// not found in list;
			return null;
		} else {
			return null;
		}
	}

	public WalkingRecord getLastWalkingRecord() {
		return (list != null && list.size() > 0) ? list.get(list.size()-1) : null;
	}

	/**
	 * Calling init again replaces the list with an empty one and drops every stored record.
	 */
	public void init() {
		this.list = new ArrayList<WalkingRecord>();
	}
}
