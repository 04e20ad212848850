package com.briravio.walking.location;

import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.dbms.TrackDataSource;

import java.util.ArrayList;

/**
 * All walking tracks: the built-in ones (ids 0 to 32) and the user's own, which TrackDataSource
 * stores and numbers after the built-in ones. Also keeps the district lists and the bookmarks.
 */
public class TrackItemManager {

	/** The three district lists and the bookmark list. */
	public enum TrackItemListType {
		NT,
		KW,
		HK,
		BK
	}

	/** District names, in NT, KW, HK order. */
	public static int[] districtResIds = new int[] {
		R.string.district_nt,
		R.string.district_kw,
		R.string.district_hk
	};

	/**
	 * Indexed by LanguageType ordinal, so its order must match that enum.
	 */
	private static final String[] languageSuffix = new String[] { "_en", "_tc", "_sc" };

	// The built-in tracks, by id.
	private static final int[] trackResIds = new int[] {
		R.string.track_sha_tin_park,
		R.string.track_tai_po_waterfront_park,
		R.string.track_tsuen_wan_park,
		R.string.track_tuen_mun_park,
		R.string.track_yuen_long_park,
		R.string.track_ma_on_shan_promenade,
		R.string.track_tseung_kwan_o_waterfront_park,
		R.string.track_tin_shui_wai_park,
		R.string.track_north_district_park,
		R.string.track_tsing_yi_park,
		R.string.track_sai_kung_waterfront_park,
		R.string.track_kowloon_park,
		R.string.track_tsim_sha_tsui_promenade,
		R.string.track_kowloon_walled_city_park,
		R.string.track_morse_park,
		R.string.track_lai_chi_kok_park,
		R.string.track_kwun_tong_promenade,
		R.string.track_hoi_sham_park,
		R.string.track_sham_shui_po_park,
		R.string.track_jordan_valley_park,
		R.string.track_kowloon_tsai_park,
		R.string.track_cherry_street_park,
		R.string.track_victoria_park,
		R.string.track_hong_kong_park,
		R.string.track_quarry_bay_park,
		R.string.track_central_western_promenade,
		R.string.track_aberdeen_promenade,
		R.string.track_chai_wan_park,
		R.string.track_lei_yue_mun_park,
		R.string.track_king_george_v_memorial_park,
		R.string.track_wan_chai_park,
		R.string.track_stanley_promenade,
		R.string.track_zoological_botanical_gardens
	};

	/** Map image name, district, and the latitude and longitude of the start of each track. */
	private static final String[][] trackData = new String[][] {
		{"sha_tin_park", "NT", "22.3817", "114.1876"},
		{"tai_po_waterfront_park", "NT", "22.4531", "114.179"},
		{"tsuen_wan_park", "NT", "22.369", "114.1095"},
		{"tuen_mun_park", "NT", "22.3915", "113.975"},
		{"yuen_long_park", "NT", "22.44", "114.019"},
		{"ma_on_shan_promenade", "NT", "22.427", "114.237"},
		{"tseung_kwan_o_waterfront_park", "NT", "22.303", "114.26"},
		{"tin_shui_wai_park", "NT", "22.46", "114.004"},
		{"north_district_park", "NT", "22.499", "114.129"},
		{"tsing_yi_park", "NT", "22.358", "114.103"},
		{"sai_kung_waterfront_park", "NT", "22.382", "114.273"},
		{"kowloon_park", "KW", "22.3005", "114.17"},
		{"tsim_sha_tsui_promenade", "KW", "22.2935", "114.174"},
		{"kowloon_walled_city_park", "KW", "22.332", "114.1905"},
		{"morse_park", "KW", "22.338", "114.192"},
		{"lai_chi_kok_park", "KW", "22.338", "114.142"},
		{"kwun_tong_promenade", "KW", "22.3105", "114.221"},
		{"hoi_sham_park", "KW", "22.323", "114.195"},
		{"sham_shui_po_park", "KW", "22.334", "114.16"},
		{"jordan_valley_park", "KW", "22.324", "114.217"},
		{"kowloon_tsai_park", "KW", "22.334", "114.178"},
		{"cherry_street_park", "KW", "22.321", "114.162"},
		{"victoria_park", "HK", "22.282", "114.188"},
		{"hong_kong_park", "HK", "22.2775", "114.161"},
		{"quarry_bay_park", "HK", "22.288", "114.214"},
		{"central_western_promenade", "HK", "22.288", "114.148"},
		{"aberdeen_promenade", "HK", "22.247", "114.153"},
		{"chai_wan_park", "HK", "22.265", "114.238"},
		{"lei_yue_mun_park", "HK", "22.279", "114.235"},
		{"king_george_v_memorial_park", "HK", "22.286", "114.142"},
		{"wan_chai_park", "HK", "22.275", "114.176"},
		{"stanley_promenade", "HK", "22.218", "114.212"},
		{"zoological_botanical_gardens", "HK", "22.278", "114.156"}
	};

	/** Rows of {distance in m, kcal for a 60 kg walker} for each track's walking routes. */
	private static final String[][][] trackInfo = new String[][][] {
		{{"1200", "56"}},
		{{"2000", "94"}},
		{{"1000", "47"}},
		{{"1300", "61"}},
		{{"1500", "71"}},
		{{"2500", "118"}, {"1200", "56"}},
		{{"1800", "85"}},
		{{"1600", "75"}},
		{{"1100", "52"}},
		{{"900", "42"}},
		{{"800", "38"}},
		{{"1500", "71"}, {"800", "38"}},
		{{"1200", "56"}},
		{{"800", "38"}},
		{{"1400", "66"}},
		{{"1300", "61"}},
		{{"1000", "47"}},
		{{"700", "33"}},
		{{"600", "28"}},
		{{"900", "42"}},
		{{"1000", "47"}},
		{{"700", "33"}},
		{{"1400", "66"}, {"630", "30"}},
		{{"900", "42"}},
		{{"1300", "61"}},
		{{"1600", "75"}},
		{{"1000", "47"}},
		{{"1100", "52"}},
		{{"1200", "56"}},
		{{"500", "24"}},
		{{"600", "28"}},
		{{"1500", "71"}},
		{{"800", "38"}}
	};

	/**
	 * Built on the first call to sharedManager(); setting it back to null makes the next call
	 * build and fill a new one.
	 */
	static TrackItemManager sharedManager = null;

	/** Every track, built-in first, then the user's own in the order they were stored. */
	private ArrayList<TrackItem> list;
	/**
	 * One list per TrackItemListType, at its ordinal. The district lists hold only built-in
	 * tracks; BK starts empty.
	 */
	private ArrayList<ArrayList<TrackItem>> typeLists;

	public static TrackItemManager sharedManager() {
		// Locked on the class so two threads cannot each build and fill a manager.
		synchronized (TrackItemManager.class) {
			if (sharedManager == null) {
				sharedManager = new TrackItemManager();
				sharedManager.init();
			}
			return sharedManager;
		}
	}

	public void init() {
		list = new ArrayList<TrackItem>();
		typeLists = new ArrayList<ArrayList<TrackItem>>();
		// Four lists, one for each of NT, KW, HK and BK.
		for (int i = 0; i < TrackItemListType.values().length; i++)
			typeLists.add(new ArrayList<TrackItem>());

		// i is the track id and indexes trackResIds and trackData here and trackInfo in
		// getTrackInfo, so the three arrays must keep the same order and length, 33.
		for (int i = 0; i < trackResIds.length; i++) {
			TrackItem item = new TrackItem();
			item.setTrackID(i);
			item.setDefault(true);
			item.setTrackResId(trackResIds[i]);
			item.setLatitude(Double.parseDouble(trackData[i][2]));
			item.setLongitude(Double.parseDouble(trackData[i][3]));
			// Throws IllegalArgumentException on a district code other than NT, KW, HK or BK.
			TrackItemListType type = TrackItemListType.valueOf(trackData[i][1]);
			// Mapped by ordinal, so SettingManager.District must list its districts in NT, KW, HK
			// order.
			item.setDistrict(SettingManager.District.values()[type.ordinal()]);
			list.add(item);
			typeLists.get(type.ordinal()).add(item);
		}

		// The user's own tracks, when the data source has been set up.
		if (TrackDataSource.isInited()) {
			TrackDataSource.getInstance().open();
			// The user's tracks go only into list, never into a district list.
			list.addAll(TrackDataSource.getInstance().getAllTrack());
			TrackDataSource.getInstance().close();
		}
	}

	/**
	 * Stores the user's own track and returns the stored item, which carries its new id.
	 */
	public TrackItem add2TrackList(TrackItem item) {
		TrackDataSource.getInstance().open();
		TrackItem stored = TrackDataSource.getInstance().createTrack(item);
		TrackDataSource.getInstance().close();
		// The stored item is kept, not the one passed in, so getTrackItem finds it by its new id.
		// It joins no district list.
		list.add(stored);
		return stored;
	}

	public int getDefaultTrackNum() {
		return trackResIds.length;
	}

	public int getTotalTrackNum() {
		// Counts the user's tracks as well as the built-in ones.
		return list.size();
	}

	/** Null when no track has this id. */
	public TrackItem getTrackItem(int id) {
		// Searched by id, not position, because the user's tracks carry the ids TrackDataSource
		// gives them.
		for (TrackItem item : list) {
			if (item.getTrackID() == id)
				return item;
		}
		return null;
	}

	public int getDefaultTrackResId(int id) {
		// Built-in ids 0 to 32 only; any other id throws ArrayIndexOutOfBoundsException.
		return trackResIds[id];
	}

	/** The list itself, so a row deleted from the bookmark page leaves the bookmarks. */
	public ArrayList<TrackItem> getTrackItemList(TrackItemListType type) {
		return typeLists.get(type.ordinal());
	}

	public void bookmarkTrackItem(TrackItem item) {
		ArrayList<TrackItem> bookmarks = getTrackItemList(TrackItemListType.BK);
		// Skips null and a track already bookmarked; contains compares with TrackItem.equals.
		if (item != null && !bookmarks.contains(item))
			bookmarks.add(item);
	}

	public TrackItemListType getDistrictType(int id) {
		// Built-in ids only; any other id throws ArrayIndexOutOfBoundsException.
		return TrackItemListType.valueOf(trackData[id][1]);
	}

	/** Rows of {latitude, longitude}; the first is where the track's marker goes. */
	public double[][] getTrackSatelliteCoordinates(int id) {
		// An unknown id gives a null item and so a NullPointerException below.
		TrackItem item = getTrackItem(id);
		return new double[][] { { item.getLatitude(), item.getLongitude() } };
	}

	/** Rows of {distance in m, kcal}; none for the user's own tracks. */
	public String[][] getTrackInfo(int id) {
		// A user track id, 33 or more, gets an empty array, not an exception; a negative id still
		// throws.
		return id < trackInfo.length ? trackInfo[id] : new String[0][];
	}

	/** The map image name for the language, without the URL prefix or ".png". */
	public String getTrackMapImage(int id, SettingManager.LanguageType language) {
		// For example, id 0 with the second language gives "sha_tin_park_tc". Built-in ids only.
		return trackData[id][0] + languageSuffix[language.ordinal()];
	}
}
