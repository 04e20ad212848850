/*
 * Extends the stored Track record with list and UI data: whether the track is built in, a string
 * resource ID for its name, and its district.
 */
package com.briravio.walking.location;

import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.dbms.Track;

public class TrackItem extends Track {

	protected boolean isDefault = false;

	/**
	 * A value of zero makes the list fragment fall back to getName for the track's name.
	 */
	protected int trackResId;
	protected SettingManager.District district = null;

	public TrackItem() {

	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getTrackResId() {
		return trackResId;
	}

	public void setTrackResId(int trackResId) {
		this.trackResId = trackResId;
	}

	public SettingManager.District getDistrict() {
		return district;
	}

	public void setDistrict(SettingManager.District district) {
		this.district = district;
	}

}
