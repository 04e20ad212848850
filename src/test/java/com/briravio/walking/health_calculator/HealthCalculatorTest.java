/*
 * Exercises the health calculator page under Robolectric: a ViewPager whose tabs are the profile,
 * BMI, calories and heart rate calculators, reached by buttons that set the current tab. Saving
 * the profile sets static SettingManager fields and the preferences, and the other tabs take those
 * values at once. A reopened page reads them back from the preferences. Each calculator is driven
 * by typing into fields, picking units or a birth year from list dialogs, and clicking calculate,
 * ok or reset. Results are checked as shown text and, for calories, as bar images that fill over
 * time on the main looper.
 */
package com.briravio.walking.health_calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWHealthBMIFragment;
import com.briravio.walking.system.SettingManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class HealthCalculatorTest extends AppTest {

	/**
	 * This is the birth year the age list offers at index 30: picking index i gives the current
	 * year minus i, so index 0 is this year.
	 */
	private static final String YEAR_30 = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30);
	/**
	 * Calorie bars in display order, and FULL and EMPTY hold the filled and empty image of the bar
	 * at each position.
	 */
	private static final int[] BARS = { R.id.lvOne, R.id.lvTwo, R.id.lvThree, R.id.lvFour, R.id.lvFive, R.id.lvSix };
	private static final int[] FULL = { R.drawable.energybar_1b, R.drawable.energybar_2b, R.drawable.energybar_3b,
			R.drawable.energybar_4b, R.drawable.energybar_5b, R.drawable.energybar_6b };
	private static final int[] EMPTY = { R.drawable.energybar_1a, R.drawable.energybar_2a, R.drawable.energybar_3a,
			R.drawable.energybar_4a, R.drawable.energybar_5a, R.drawable.energybar_6a };

	/** The pager's page of that type, created with the others when the calculator opens. */
	private static <T extends Fragment> T tab(ContentActivity activity, Class<T> type) {
		// The first match in the manager's list is returned, so if more than one fragment of a
		// type exists, list order decides which one is used.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		throw new AssertionError(type.getSimpleName() + " not created");
	}

	private static void type(Fragment fragment, int id, String value) {
		((TextView) view(fragment, id)).setText(value);
	}

	private static String text(Fragment fragment, int id) {
		return text(fragment.getView(), id);
	}

	/** Opens the list dialog behind a button and picks an item, checking the dialog's title. */
	private static void pick(Fragment fragment, int button, int title, int which) {
		click(view(fragment, button));
		// The latest alert dialog is the one this click opened, and its title shows the right
		// picker came up.
		assertEquals(fragment.getString(title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		chooseInDialog(which);
	}

	private static int currentTab(ContentActivity activity) {
		return ((ViewPager) view(activity, R.id.contentPager)).getCurrentItem();
	}

	private static int[] bars(Fragment calories) {
		int[] shown = new int[BARS.length];
		for (int i = 0; i < BARS.length; i++)
			shown[i] = shadowOf(((ImageView) view(calories, BARS[i])).getDrawable()).getCreatedFromResId();
		return shown;
	}

	private static int[] filled(int count) {
		int[] expected = EMPTY.clone();
		// count must be 0 to 6, or arraycopy throws; filled(2), for example, is the first two full
		// images followed by four empty ones.
		System.arraycopy(FULL, 0, expected, 0, count);
		return expected;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LCSDFWPREFS", Context.MODE_PRIVATE);
	}

	/** Lets the page's delayed work and animations run, as time passes before the next tap. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void assertInvalidInputToast(ContentActivity activity) {
		assertEquals(string(activity, R.string.invalid_input_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileSavedInInchAndLbsIsStoredInMetricAndShownAgainAfterRestart() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		click(activity, R.id.btnProfile);
		assertEquals(0, currentTab(activity));
		HealthCalculatorProfileFragment profile = tab(activity, HealthCalculatorProfileFragment.class);
		// Index 30 is the birth year 30 years back.
		pick(profile, R.id.age, R.string.age, 30);
		assertEquals(YEAR_30, text(profile, R.id.age));
		type(profile, R.id.edHeight, "70");
		type(profile, R.id.edWeight, "150");
		// In the unit lists metric is index 0 and inch or lbs is index 1.
		pick(profile, R.id.heightUnit, R.string.height, 1);
		pick(profile, R.id.weightUnit, R.string.weight, 1);
		click(view(profile, R.id.save));

		SharedPreferences prefs = prefs();
		// Metric copies are derived on save: 70 in × 2.54 = 177.8 cm and 150 lbs × 0.4536 ≈ 68.04
		// kg. The values as typed are kept unchanged under the _inch and _lbs keys.
		assertEquals(177.8f, prefs.getFloat("Height", 0), 0.05f);
		assertEquals(68.04f, prefs.getFloat("Weight", 0), 0.01f);
		assertEquals(70f, prefs.getFloat("Height_inch", 0), 0f);
		assertEquals(150f, prefs.getFloat("Weight_lbs", 0), 0f);
		assertEquals(SettingManager.HeightType.HeightTypeINCH.ordinal(), prefs.getInt("Height_unit", -1));
		assertEquals(SettingManager.WeightType.WeightTypeLBS.ordinal(), prefs.getInt("Weight_unit", -1));
		// Age is stored as the birth year, not as a count of years.
		assertEquals(YEAR_30, String.valueOf(prefs.getInt("Age", 0)));

		// the other calculators take the saved profile at once
		Fragment bmi = tab(activity, HealthCalculatorBMIFragment.class);
		assertEquals("70.0", text(bmi, R.id.edHeight));
		assertEquals(string(activity, R.string.inch), text(bmi, R.id.heightUnit));
		// BMI from the saved profile is 68.04 / 1.778² ≈ 21.5.
		assertEquals("21.5", text(bmi, R.id.bmi));
		Fragment calories = tab(activity, HealthCalculatorCaloriesFragment.class);
		assertEquals("150.0", text(calories, R.id.edWeight));
		assertEquals(string(activity, R.string.lbs), text(calories, R.id.weightUnit));
		Fragment heartRate = tab(activity, HealthCalculatorHeartRateFragment.class);
		assertEquals(YEAR_30, text(heartRate, R.id.age));
		// A birth year 30 years back gives age 30 and a maximum of 220 − 30 = 190, and the limits
		// are 90% (171) and 60% (114) of it.
		assertEquals("171", text(heartRate, R.id.txtUpperLimit));
		assertEquals("114", text(heartRate, R.id.txtBottomLimit));

		// a new process starts with no profile in memory and reads it back from the preferences
		SettingManager.age = 0;
		SettingManager.height = SettingManager.weight = SettingManager.height_inch = SettingManager.weight_lbs = 0;
		SettingManager.selectedHeightUnit = SettingManager.selectedWeightUnit = 0;
		// openPage builds a new activity, and with the statics cleared its profile tab can only
		// fill its fields from the preferences.
		Fragment reopened = tab(openPage(SettingManager.PageIndex.Health_Calculators), HealthCalculatorProfileFragment.class);
		assertEquals(YEAR_30, text(reopened, R.id.age));
		assertEquals("70.0", text(reopened, R.id.edHeight));
		assertEquals(string(activity, R.string.inch), text(reopened, R.id.heightUnit));
		assertEquals("150.0", text(reopened, R.id.edWeight));
		assertEquals(string(activity, R.string.lbs), text(reopened, R.id.weightUnit));
	}

	@Test
	public void profileSavedAfterThePagerRebuildsItsPagesReachesOnlyTheNewPages() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		((ViewPager) view(activity, R.id.contentPager)).getAdapter().notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment profile = tab(activity, HealthCalculatorProfileFragment.class);
		pick(profile, R.id.age, R.string.age, 30);
		type(profile, R.id.edHeight, "175");
		type(profile, R.id.edWeight, "70");
		click(view(profile, R.id.save));
		// 175 cm and 70 kg give 70 / 1.75² ≈ 22.9, so the BMI page that tab() finds must have
		// received the save.
		assertEquals("22.9", text(tab(activity, HealthCalculatorBMIFragment.class), R.id.bmi));
	}

	@Test
	public void profileKeepsMetricValuesAsTypedRefusesEmptyFieldsAndResetClears() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		Fragment profile = tab(activity, HealthCalculatorProfileFragment.class);
		// Index 0 is this year's birth year.
		pick(profile, R.id.age, R.string.age, 0);
		type(profile, R.id.edHeight, "175");
		type(profile, R.id.edWeight, "");
		click(view(profile, R.id.save));
		assertInvalidInputToast(activity);
		// The empty weight is refused before anything is saved, so the age in memory is still 0.
		assertEquals(0, SettingManager.age);
		// so is text that is not a number, and nothing is stored
		type(profile, R.id.edWeight, ".");
		// Clears the earlier toast so the next assertion proves that a new one was shown.
		ShadowToast.reset();
		click(view(profile, R.id.save));
		assertInvalidInputToast(activity);
		assertEquals(0, SettingManager.age);

		// a unit switched to inch and back to cm is metric again
		pick(profile, R.id.heightUnit, R.string.height, 1);
		pick(profile, R.id.heightUnit, R.string.height, 0);
		type(profile, R.id.edWeight, "70");
		click(view(profile, R.id.save));
		// The birth year picked at index 0 is the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), SettingManager.age);
		assertEquals(175f, SettingManager.height, 0f);
		assertEquals(70f, SettingManager.weight, 0f);
		assertEquals(SettingManager.HeightType.HeightTypeCM.ordinal(), SettingManager.selectedHeightUnit);
		assertEquals(SettingManager.WeightType.WeightTypeKG.ordinal(), SettingManager.selectedWeightUnit);
		assertEquals("22.9", text(tab(activity, HealthCalculatorBMIFragment.class), R.id.bmi));

		pick(profile, R.id.weightUnit, R.string.weight, 1);
		// Reset clears the fields and sets the weight unit back to kg, although lbs was picked
		// just before.
		click(view(profile, R.id.reset));
		assertEquals("", text(profile, R.id.age));
		assertEquals("", text(profile, R.id.edHeight));
		assertEquals("", text(profile, R.id.edWeight));
		assertEquals(string(activity, R.string.kg), text(profile, R.id.weightUnit));
	}

	@Test
	public void bmiIsCalculatedAndItsInfoPageReturnsToTheBmiTab() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		// a moment passes before the taps (leaving at once is the next test)
		settle();
		click(activity, R.id.btnBMI);
		// Tabs are 0 profile, 1 BMI, 2 calories and 3 heart rate, each set by its button.
		assertEquals(1, currentTab(activity));
		Fragment bmi = tab(activity, HealthCalculatorBMIFragment.class);
		type(bmi, R.id.edHeight, "175");
		type(bmi, R.id.edWeight, "70");
		click(view(bmi, R.id.calculate));
		// 70 / 1.75² ≈ 22.86, shown to one decimal.
		assertEquals("22.9", text(bmi, R.id.bmi));

		click(view(bmi, R.id.btnInfo));
		Fragment info = page(activity);
		assertEquals(AboutFWHealthBMIFragment.class, info.getClass());
		click(view(info, R.id.btnBack));
		assertEquals(HealthCalculatorFragment.class, page(activity).getClass());
		// Back returns to the calculator on the BMI tab the info page was opened from.
		assertEquals(1, currentTab(activity));
	}

	@Test
	public void bmiConvertsInchAndLbsAndRefusesEmptyFields() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		Fragment bmi = tab(activity, HealthCalculatorBMIFragment.class);
		type(bmi, R.id.edHeight, "70");
		type(bmi, R.id.edWeight, "150");
		pick(bmi, R.id.heightUnit, R.string.height, 1);
		pick(bmi, R.id.weightUnit, R.string.weight, 1);
		click(view(bmi, R.id.calculate));
		// 150 lbs = 68.04 kg, 70 inch = 1.778 m
		assertEquals("21.5", text(bmi, R.id.bmi));

		type(bmi, R.id.edHeight, "");
		click(view(bmi, R.id.calculate));
		assertInvalidInputToast(activity);
		// A refused input leaves the last result in place.
		assertEquals("21.5", text(bmi, R.id.bmi));
		type(bmi, R.id.edHeight, ".");
		ShadowToast.reset();
		click(view(bmi, R.id.calculate));
		assertInvalidInputToast(activity);

		// a height of zero gives no BMI rather than infinity
		type(bmi, R.id.edHeight, "0");
		click(view(bmi, R.id.calculate));
		assertEquals("0", text(bmi, R.id.bmi));

		type(bmi, R.id.edHeight, "70");
		click(view(bmi, R.id.reset));
		// Reset puts the result back to 0, empties the fields and returns both units to metric.
		assertEquals("0", text(bmi, R.id.bmi));
		assertEquals("", text(bmi, R.id.edHeight));
		assertEquals(string(activity, R.string.cm), text(bmi, R.id.heightUnit));
		assertEquals(string(activity, R.string.kg), text(bmi, R.id.weightUnit));
	}

	@Test
	public void caloriesAreCalculatedAndFillOneBarPer50Kcal() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		click(activity, R.id.btnCalories);
		assertEquals(2, currentTab(activity));
		Fragment calories = tab(activity, HealthCalculatorCaloriesFragment.class);
		type(calories, R.id.edDistance, "5");
		type(calories, R.id.edWeight, "60");
		click(view(calories, R.id.calculate));
		// Distance 5 and weight 60 give 235, and the expected results here and in the next test
		// all fit about 0.783 kcal per unit of distance per kg.
		assertEquals("235", text(calories, R.id.txtResult));
		// the bars fill one by one, every 100 ms
		assertArrayEquals(filled(1), bars(calories));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertArrayEquals(filled(2), bars(calories));
		settle();
		// 235, 185, 135, 85, 35
		assertArrayEquals(filled(5), bars(calories));
	}

	@Test
	public void caloriesConvertLbsTruncateAndRefuseEmptyFields() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		Fragment calories = tab(activity, HealthCalculatorCaloriesFragment.class);
		type(calories, R.id.edDistance, "10");
		type(calories, R.id.edWeight, "100");
		pick(calories, R.id.weightUnit, R.string.weight, 1);
		click(view(calories, R.id.calculate));
		// 100 lbs = 45.36 kg: 355.3 kcal, shown truncated; all six bars and no more
		assertEquals("355", text(calories, R.id.txtResult));
		settle();
		// At one bar for each started 50 kcal, 355 would need eight bars, but the display stops at
		// the six that exist.
		assertArrayEquals(filled(6), bars(calories));

		// a smaller result empties the bars above it
		type(calories, R.id.edDistance, "1");
		pick(calories, R.id.weightUnit, R.string.weight, 0);
		type(calories, R.id.edWeight, "61");
		click(view(calories, R.id.calculate));
		settle();
		// 1 × 61 × 0.783 ≈ 47.8 shows as 47. Under 50 it still fills one bar, and the bars set by
		// the earlier result go back to empty.
		assertEquals("47", text(calories, R.id.txtResult));
		assertArrayEquals(filled(1), bars(calories));

		type(calories, R.id.edDistance, "");
		click(view(calories, R.id.calculate));
		assertInvalidInputToast(activity);
		assertEquals("47", text(calories, R.id.txtResult));
		// A lone minus sign is not a number and is refused like empty text.
		type(calories, R.id.edDistance, "-");
		ShadowToast.reset();
		click(view(calories, R.id.calculate));
		assertInvalidInputToast(activity);
	}

	@Test
	public void heartRateShowsLimitsForTheBirthYearAndThePulseAsPercentOfMax() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		click(activity, R.id.btnHeartRate);
		assertEquals(3, currentTab(activity));
		Fragment heartRate = tab(activity, HealthCalculatorHeartRateFragment.class);
		pick(heartRate, R.id.age, R.string.age, 30);
		assertEquals(YEAR_30, text(heartRate, R.id.age));
		// age 30: max 190
		assertEquals("171", text(heartRate, R.id.txtUpperLimit));
		assertEquals("114", text(heartRate, R.id.txtBottomLimit));
		type(heartRate, R.id.edHeartRate, "120");
		click(view(heartRate, R.id.ok));
		// 120 of the maximum 190 is 63.2%, shown as a whole percent.
		assertEquals("63%", text(heartRate, R.id.heartRatePrecentage));
	}

	@Test
	public void heartRateRefusesMissingInputAndResetClears() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Health_Calculators);
		Fragment heartRate = tab(activity, HealthCalculatorHeartRateFragment.class);
		type(heartRate, R.id.edHeartRate, "120");
		click(view(heartRate, R.id.ok));
		assertInvalidInputToast(activity);
		// With no birth year picked, ok is refused and no percentage appears.
		assertEquals("", text(heartRate, R.id.heartRatePrecentage));

		// the first year, this year, is age 0: max 220
		pick(heartRate, R.id.age, R.string.age, 0);
		// 90% and 60% of the maximum of 220.
		assertEquals("198", text(heartRate, R.id.txtUpperLimit));
		assertEquals("132", text(heartRate, R.id.txtBottomLimit));
		type(heartRate, R.id.edHeartRate, "");
		ShadowToast.reset();
		click(view(heartRate, R.id.ok));
		assertInvalidInputToast(activity);

		type(heartRate, R.id.edHeartRate, "110");
		click(view(heartRate, R.id.ok));
		// 110 / 220 = 50%.
		assertEquals("50%", text(heartRate, R.id.heartRatePrecentage));
		click(view(heartRate, R.id.reset));
		assertEquals("", text(heartRate, R.id.age));
		assertEquals("", text(heartRate, R.id.edHeartRate));
		assertEquals("", text(heartRate, R.id.heartRatePrecentage));
		// With no birth year after reset, both limits show 0.
		assertEquals("0", text(heartRate, R.id.txtUpperLimit));
		assertEquals("0", text(heartRate, R.id.txtBottomLimit));
	}
}
