/*
 * Holds app-wide settings in static fields and saves them to a single private SharedPreferences
 * file: font size, wallpaper index, the user's body profile and the display language.
 * sharedManager() creates the instance and fills the locale table that language changes index by
 * LanguageType ordinal. The context field must be set on the shared instance before any load, save
 * or language call, because each one reads preferences through it. Parallel resource-id arrays
 * give strings and icons for menus, font sizes and units, with positions matching the enum
 * ordinals.
 */
package com.briravio.walking.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.briravio.walking.R;
import com.briravio.walking.setting.InAppWallpaperManager;

import java.util.Locale;

public class SettingManager {
	/**
	 * Every load and save in this class reads and writes this one preferences file.
	 */
	public static final String PREFS_NAME="LCSDFWPREFS";
	
	/**
	 * Must be assigned before the load, save and language methods run. Those methods read the
	 * preferences through sharedManager().context, and the resource methods use this instance's
	 * own context.
	 */
	public Context context;
	
	public static int webInitScale = 30;
	
	/**
	 * The order matches menuItemName by position. MenuItemType_Count has ordinal 8, the number of
	 * constants before it.
	 */
	public enum MenuItemType{
		MenuItemType_About,
		MenuItemType_Nearest,
		MenuItemType_Walking,
		MenuItemType_Health,
		MenuItemType_Settings,
		MenuItemType_Equipment,
		MenuItemType_Location,
		MenuItemType_News,
		MenuItemType_Count
	}
	public enum PageIndex{
		About_Fitness_Walking,
		Nearest_Fitness_Walking_Tracks,
		Walking_Records,
		Health_Calculators,
		Settings,
		Equipment_and_Preparation,
		Locations_and_Map,
		News_andPromotions
	}
	public enum FontSizeType{
		LARGE,
		MEDIUM,
		SMALL
	}
	/**
	 * Static, so every instance shares this value. The instance getter and setter both act on it.
	 */
	public static FontSizeType currentFontSize = FontSizeType.MEDIUM;
	
	public FontSizeType getCurrentFontSizeType(){
		return currentFontSize;
	}
	
	public void setFontSizeType(FontSizeType font){
		currentFontSize = font;
	}
	
	
	/**
	 * The ordinal indexes fontsize: LARGE 0 gives the large dimension, MEDIUM 1 the medium one,
	 * SMALL 2 the small one.
	 */
	public int getCurrentFontSizeResource(){
		return fontsize[currentFontSize.ordinal()];
	}
	public enum NewsPageIndex{
		NewsPageNews,
		NewsPageRSProgram,
		NewsPageVideo,
		NewsPageCount,
		;
	}
	
	/**
	 * The ordinal indexes locates (ENG 0, TC 1, SC 2) and is saved under "Lang". Reordering these
	 * constants changes the meaning of values already saved.
	 */
	public static enum LanguageType{
		ENG ,
		TC,
		SC,
	}
	
	/**
	 * The ordinals line up with unitHeight and unitWeight, so index 0 is the metric unit.
	 */
	public static enum HeightType{
		HeightTypeCM ,
		HeightTypeINCH ,
		
	}
	public static enum WeightType{
		WeightTypeKG,
		WeightTypeLBS,
	}
	
	public static enum District{
		District_NT,
		District_KW,
		District_HK,
	}
	public static enum CalculatorPageIndex{
		CalculatorPageProfile,
		CalculatorPageBMI,
		CalculatorPageCalories,
		CalculatorPageHeartRate,
		CalculatorPageStep,
		CalculatorPageCount
	}
	
	/**
	 * All three are set together by setHealthUpdateFlags and cleared together by
	 * clearHealthUpdateFlags.
	 */
	public static boolean healthBMIUpdateFlag = false;
	public static boolean healthCalUpdateFlag = false;
	public static boolean healthHeartRateUpdateFlag = false;
	public void setHealthUpdateFlags(){
		healthBMIUpdateFlag = true;
		healthCalUpdateFlag = true;
		healthHeartRateUpdateFlag = true;
	}
	public void clearHealthUpdateFlags(){
		healthBMIUpdateFlag = false;
		healthCalUpdateFlag = false;
		healthHeartRateUpdateFlag = false;
	}

	
	public static String videoURL = "http://www2.lcsd.gov.hk/php/fitness_walking/xml/video.xml";
	public static String news1URL = "http://www2.lcsd.gov.hk/php/fitness_walking/xml/events1.xml";
	public static String news2URL = "http://www2.lcsd.gov.hk/php/fitness_walking/xml/events2.xml";
	public static String programENURL = "http://www.lcsd.gov.hk/en/programmes/programmeslist/districtsports/searchrsprog.php";
	public static String programTCURL = "http://www.lcsd.gov.hk/tc/programmes/programmeslist/districtsports/searchrsprog.php";
	public static String programSCURL = "http://www.lcsd.gov.hk/sc/programmes/programmeslist/districtsports/searchrsprog.php";
	public static int totalDefaultTrack = 33;
	static SettingManager sharedManager = null;
	        /**
	         * Builds the locale table by position so that it matches the LanguageType ordinals.
	         * sharedManager runs this once, and every language call depends on it.
	         */
	        public void init(){
	            
	                    locates = new Locale[kLocaleCount];
	                    locates[0] = Locale.ENGLISH;
	                    locates[1] = Locale.TRADITIONAL_CHINESE;
	                    locates[2] = Locale.SIMPLIFIED_CHINESE;
	       
	        }
	/**
	 * Creation and init happen inside the class lock, so two threads cannot each build an
	 * instance, and no caller gets one whose locates is still unfilled.
	 */
	public static SettingManager sharedManager(){
			synchronized (SettingManager.class) {
				if (sharedManager == null) {
					sharedManager = new SettingManager();
					sharedManager.init();
				}
				return sharedManager;
			}
		}
	
	public static int[] fontsize = new int[]{
		R.dimen.large_front_size,
		R.dimen.medium_front_size,
		R.dimen.small_front_size,
	};
	public static int[] fontSizeList = new int[]{
		R.string.large,
		R.string.medium,
		R.string.small,
	};
    /**
     * Multiplying by this factor converts pounds to kilograms: 150 lbs × 0.45359236 ≈ 68.04 kg.
     * Likewise cm2inch converts centimetres to inches: 170 × 0.39370078 ≈ 66.93 in.
     */
    public static float lbs2kg = 0.45359236f;
    public static float cm2inch = 0.39370078f;
    public static final int[] unitHeight = new int[]{
    	R.string.cm, R.string.inch
    };
    public static final int[] unitWeight = new int[]{
    	R.string.kg, R.string.lbs
    };
    
    /**
     * Multiplying by this factor converts metres to kilometres: 1500 m × 0.001 = 1.5 km.
     */
    public static float m2km = 0.001f;
    public static final int[] unitDistance = new int[]{
    	R.string.km, R.string.m
    };

    /**
     * The profile keeps metric and imperial values as separate fields. getProfile and saveProfile
     * persist both, so nothing here derives one from the other.
     */
    public static int age = 0;
    public static float height=0, weight=0;
    public static float height_inch=0,weight_lbs=0;
    //selected unit
    public static int selectedHeightUnit = 0;
    public static int selectedWeightUnit = 0;
    
    public static Locale[] locates;
    public static LanguageType currentLanguage;
    public static final int kLocaleCount = 3;
    /**
     * This order differs from LanguageType: index 1 here is zh_CN, while LanguageType ordinal 1 is
     * TC. Do not index this array by a language ordinal.
     */
    public static String[]  sysLanguageCode = new String[]{"en","zh_CN","zh_TW"};
    public static int[] menuItemName = new int[]{
	R.string.about_fitness_walking,
	R.string.nearest_fitness_walking_tracks,
	R.string.walking_records,
	R.string.health_calculators,
	R.string.settings,
	R.string.equipment_and_preparation,
	R.string.locations_and_maps,
	R.string.news_and_promotions
    };
    public static int[] menuItemIcon = new int[]{
			R.drawable.category1_new,
			R.drawable.category2_new,
			R.drawable.category3,
			R.drawable.category4,
			R.drawable.category5,
			R.drawable.category6,
			R.drawable.category7_new,
			R.drawable.category8,
    };
	
	/**
	 * Uses the same positions as menuItemName, but the icon numbers do not follow those positions.
	 * Position 0 uses icon7.
	 */
	public static int[] leftMenuItemIcon = new int[]{
			R.drawable.icon7,
			R.drawable.icon1,
			R.drawable.icon3,
			R.drawable.icon4,
			R.drawable.icon5,
			R.drawable.icon6,
			R.drawable.icon2,
			R.drawable.icon8,
    };
	
	/**
	 * A missing key defaults FontSize to 1 (MEDIUM) and Wallpaper to 0. A stored font value
	 * outside 0–2 makes the values() lookup throw ArrayIndexOutOfBoundsException.
	 */
	public void getSetting(){
		Context applicationContext = SettingManager.sharedManager().context;
		SharedPreferences settings=applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int fontSize = settings.getInt("FontSize", 1);
		int wallpaper = settings.getInt("Wallpaper", 0);
		SettingManager.currentFontSize = FontSizeType.values()[fontSize];
		InAppWallpaperManager.getInstance().setCurrentWallpaperId(wallpaper);
	}
	
	public void saveSetting(){
		Context applicationContext = SettingManager.sharedManager().context;
		SharedPreferences settings=applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The enum ordinal is stored, not its name, so getSetting can only read it back correctly
		// while the FontSizeType order stays the same.
		editor.putInt("FontSize", currentFontSize.ordinal());
		editor.putInt("Wallpaper", InAppWallpaperManager.getInstance().getCurrentWallpaperId());
		// commit() writes synchronously and returns only after the write finishes.
		editor.commit();
	}
	
	/**
	 * Missing keys give 0 for every field except Age, which falls back to the age already in
	 * memory.
	 */
	public void getProfile(){
		Context applicationContext = SettingManager.sharedManager().context;
		SharedPreferences settings=applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		weight = settings.getFloat("Weight", 0);
		height = settings.getFloat("Height", 0);
		weight_lbs = settings.getFloat("Weight_lbs", 0);
		height_inch = settings.getFloat("Height_inch", 0);
		selectedWeightUnit = settings.getInt("Weight_unit", 0);
		selectedHeightUnit = settings.getInt("Height_unit", 0);
		age = settings.getInt("Age", age);
	}
	
	public void saveProfile(){
		Context applicationContext = SettingManager.sharedManager().context;
		SharedPreferences settings=applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("Weight", weight);
		editor.putFloat("Height", height);
		editor.putFloat("Weight_lbs", weight_lbs);
		editor.putFloat("Height_inch", height_inch);
		editor.putInt("Weight_unit", selectedWeightUnit);
		editor.putInt("Height_unit", selectedHeightUnit);
		editor.putInt("Age", age);
		editor.commit();
	}
	/**
	 * Switches the resources' locale, then saves the choice. Resources come from this instance's
	 * context, and preferences come from the shared instance's context.
	 */
	public void changeLanguage(LanguageType type){
		currentLanguage = type;
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration conf = resources.getConfiguration();
		// locates must already be filled by init. Otherwise this line throws NullPointerException.
		conf.locale = locates[currentLanguage.ordinal()];
		resources.updateConfiguration(conf, dm);
		//save
		Context applicationContext = SettingManager.sharedManager().context;
		SharedPreferences settings=applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Lang", currentLanguage.ordinal());
		editor.commit();
	}
	/**
	 * Reapplies the current language without saving it. currentLanguage must already be set, for
	 * example by checkLanguage; while it is null, the ordinal() call throws.
	 */
	public void setLanguage(){
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration conf = resources.getConfiguration();
		conf.locale = locates[currentLanguage.ordinal()];
		resources.updateConfiguration(conf, dm);
	}
	/**
	 * After the first run, this restores the saved language. On the first run it picks one from
	 * the device locale. For example, zh_CN gives language "zh", and its full string contains
	 * "cn", so the result is SC. zh_TW gives TC, and fr falls through to ENG.
	 */
	public void checkLanguage(){
		Context applicationContext = SettingManager.sharedManager().context;
		SharedPreferences settings=applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(settings.getBoolean("checkedLang", false)){
			int iLang = settings.getInt("Lang", 0);
			changeLanguage(LanguageType.values()[iLang]);
		}
		else{
			String sysLang = Locale.getDefault().getLanguage();
			// sysLanguageCode[0] is "en", so any language code containing it selects English.
			if(sysLang.contains(sysLanguageCode[0])){
				changeLanguage(LanguageType.ENG);
			}else if(sysLang.contains("zh")){
				// the language code alone never carries the region, so check the full locale
				if(Locale.getDefault().toString().toLowerCase().contains("cn"))
					changeLanguage(LanguageType.SC);
				else
					changeLanguage(LanguageType.TC);
			}else{
				changeLanguage(LanguageType.ENG);
			}
			// The flag is committed only after changeLanguage has saved "Lang", so later launches
			// always find a stored language to restore.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("checkedLang", true);
			editor.commit();
		}	
	}
	
}
