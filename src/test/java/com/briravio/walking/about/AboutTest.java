/*
 * Walks the About Fitness Walking menus under Robolectric, checking which fragment each button
 * opens, which HTML asset that page's WebView loads and where its Back button leads. The static
 * arrays are parallel: index i pairs a health menu button with its asset base name, its info page
 * class and the calculator tab class for the same topic. The last test moves between info pages
 * and the health calculator's pager. It checks that an info page's Back returns to whichever of
 * the health menu or the calculator opened it, and to the same tab.
 */
package com.briravio.walking.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briravio.walking.AppTest;
import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.health_calculator.HealthCalculatorBMIFragment;
import com.briravio.walking.health_calculator.HealthCalculatorCaloriesFragment;
import com.briravio.walking.health_calculator.HealthCalculatorFragment;
import com.briravio.walking.health_calculator.HealthCalculatorHeartRateFragment;
import com.briravio.walking.health_calculator.HealthCalculatorStepFragment;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.SettingManager.LanguageType;

import org.junit.Test;

public class AboutTest extends AppTest {

	/**
	 * All four arrays must keep the same length and order, because the tests index them together.
	 */
	private static final int[] HEALTH_BUTTONS = { R.id.btnBMI, R.id.btnCalories, R.id.btnHeartRate, R.id.btnStep };
	private static final String[] HEALTH_ASSETS = { "bmi", "calories", "heart", "step" };
	private static final Class<?>[] HEALTH_PAGES = { AboutFWHealthBMIFragment.class,
		AboutFWHealthCaloriesFragment.class, AboutFWHealthHeartRateFragment.class, AboutFWHealthStepFragment.class };
	private static final Class<?>[] CALCULATOR_TABS = { HealthCalculatorBMIFragment.class,
		HealthCalculatorCaloriesFragment.class, HealthCalculatorHeartRateFragment.class, HealthCalculatorStepFragment.class };

	/** Clicks a button of the page shown and returns the page shown next. */
	private static Fragment tap(ContentActivity activity, int button) {
		click(view(page(activity), button));
		return page(activity);
	}

	private static String asset(Fragment page) {
		// The URL last loaded into the page's WebView, which for these pages is the asset it
		// shows.
		return shadowOf(((BaseFragment) page).webView).getLastLoadedUrl();
	}

	private static int calculatorTab(ContentActivity activity) {
		// Tab 0 is the profile, so topic i of the arrays sits at tab i + 1 of this pager.
		ViewPager pager = view(page(activity), R.id.contentPager);
		return pager.getCurrentItem();
	}

	/** The info button of a calculator tab as the calculator shows it. */
	private static View infoButtonOf(ContentActivity activity, Class<?> tab) {
		View pager = view(page(activity), R.id.contentPager);
		// Searches every fragment the activity holds but accepts only one whose view sits directly
		// in this page's pager, so instances of the same class not attached to that pager are
		// passed over.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f) && f.getView() != null && f.getView().getParent() == pager)
				return f.getView().findViewById(R.id.btnInfo);
		throw new AssertionError(tab.getSimpleName() + " is not in the calculator");
	}

	@Test
	public void aboutMenuOpensWhatIsFitnessWalkingAndBackReturns() {
		ContentActivity activity = openPage(SettingManager.PageIndex.About_Fitness_Walking);
		Fragment about = tap(activity, R.id.btnAbout);
		assertEquals(AboutFWAboutFragment.class, about.getClass());
		assertEquals("file:///android_asset/w.htm", asset(about));
		assertEquals(AboutFWFragment.class, tap(activity, R.id.btnBack).getClass());
	}

	@Test
	public void everyInfoPageLoadsItsAssetInTheCurrentLanguageAndBackReturnsToItsMenu() {
		ContentActivity activity = openPage(SettingManager.PageIndex.About_Fitness_Walking);
		// Indexed by the language's ordinal, so it follows LanguageType's declaration order and
		// needs one entry per value, or the lookup throws.
		String[] suffix = { "", "_tc", "_sc" };
		for (LanguageType language : LanguageType.values()) {
			// Each asset checked below must carry the suffix of the language just set, so the
			// language change has to reach pages opened after it.
			SettingManager.sharedManager().changeLanguage(language);
			String end = suffix[language.ordinal()] + ".htm";
			assertEquals("file:///android_asset/w" + end, asset(tap(activity, R.id.btnAbout)));
			assertEquals(AboutFWFragment.class, tap(activity, R.id.btnBack).getClass());
			Fragment equip = tap(activity, R.id.btnEquip);
			assertEquals(AboutFWEquipFragment.class, equip.getClass());
			assertEquals("file:///android_asset/preparation" + end, asset(equip));
			assertEquals(AboutFWFragment.class, tap(activity, R.id.btnBack).getClass());
			assertEquals(AboutFWHealthFragment.class, tap(activity, R.id.btnHealth).getClass());
			for (int i = 0; i < HEALTH_BUTTONS.length; i++) {
				Fragment info = tap(activity, HEALTH_BUTTONS[i]);
				assertEquals(HEALTH_PAGES[i], info.getClass());
				// The message names the language and topic, so a failure shows which of the twelve
				// combinations went wrong.
				assertEquals(language + " " + HEALTH_ASSETS[i], "file:///android_asset/" + HEALTH_ASSETS[i] + end, asset(info));
				assertEquals(AboutFWHealthFragment.class, tap(activity, R.id.btnBack).getClass());
			}
			assertEquals(AboutFWFragment.class, tap(activity, R.id.btnBack).getClass());
		}
	}

	@Test
	public void calculatorButtonsOpenTheirTabAndBackFromACalculatorVisitReturnsToThatTab() {
		ContentActivity activity = openPage(SettingManager.PageIndex.About_Fitness_Walking);
		tap(activity, R.id.btnHealth);
		// The cycle starts from the health menu on the BMI info page, and later topics are reached
		// from inside the calculator.
		tap(activity, R.id.btnBMI);
		for (int i = 0; i < HEALTH_PAGES.length; i++) {
			if (i > 0) // reach the next info page from the calculator's own info button
				click(infoButtonOf(activity, CALCULATOR_TABS[i]));
			assertEquals(HEALTH_PAGES[i], page(activity).getClass());
			// The info page's calculator button opens HealthCalculatorFragment on the tab for that
			// topic.
			assertEquals(HealthCalculatorFragment.class, tap(activity, R.id.btnCalculator).getClass());
			assertEquals(HEALTH_ASSETS[i], i + 1, calculatorTab(activity));
			// opened from the calculator, the info page's Back returns to the calculator on its tab
			click(infoButtonOf(activity, CALCULATOR_TABS[i]));
			assertEquals(HEALTH_PAGES[i], page(activity).getClass());
			assertEquals(HealthCalculatorFragment.class, tap(activity, R.id.btnBack).getClass());
			assertEquals(HEALTH_ASSETS[i], i + 1, calculatorTab(activity));
		}

		// the same pages opened again from the health menu go back to the health menu
		activity = openPage(SettingManager.PageIndex.About_Fitness_Walking);
		tap(activity, R.id.btnHealth);
		for (int i = 0; i < HEALTH_BUTTONS.length; i++) {
			tap(activity, HEALTH_BUTTONS[i]);
			// The health menu reopens these pages after the calculator visits above, and Back must
			// now lead to the health menu, not to the calculator.
			assertEquals(HEALTH_ASSETS[i], AboutFWHealthFragment.class, tap(activity, R.id.btnBack).getClass());
		}
	}
}
