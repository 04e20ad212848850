/*
 * Checks the sliding overlay menu on the Settings page. The menu is hidden by a negative left
 * margin equal to its width, and the on/off button slides it to margin zero and back. Its entries
 * scale with screen density, and each entry switches the page and slides the menu away.
 */
package com.briravio.walking.overlay_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWFragment;
import com.briravio.walking.equipment.EquipmentFragment;
import com.briravio.walking.setting.SettingFragment;
import com.briravio.walking.system.SettingManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

public class OverlayMenuTest extends AppTest {

	private static int leftMargin(ContentActivity activity) {
		// Reads where the menu sits: 0 means fully shown and minus menuWidth means fully hidden.
		return ((RelativeLayout.LayoutParams) activity.overlayMenuFragment.menu.getLayoutParams()).leftMargin;
	}

	private static void finishAnimation() {
		// Advances the paused main looper by one second so the slide animation reaches its end
		// before the margin is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void menuButtonSlidesTheMenuInAndOut() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Settings);
		int width = activity.overlayMenuFragment.menuWidth;
		assertTrue(width > 0);
		assertEquals(-width, leftMargin(activity));

		click(activity, R.id.btnOnOff);
		finishAnimation();
		assertEquals(0, leftMargin(activity));
		// While the menu is out the backdrop takes clicks; once the menu is closed it no longer
		// does, as checked below.
		assertTrue(activity.findViewById(R.id.menubg).isClickable());

		click(activity, R.id.btnOnOff);
		finishAnimation();
		assertEquals(-width, leftMargin(activity));
		assertTrue(!activity.findViewById(R.id.menubg).isClickable());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void entryTextIsTheFontSizeOnADenseScreen() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Settings);
		TextView entry = row((ListView) view(activity, R.id.menuListView), 0).findViewById(R.id.overlayMenuItem);
		assertEquals(activity.getResources().getDimension(R.dimen.medium_front_size), entry.getTextSize(), 0.01f);
	}

	@Test
	public void eachEntrySwitchesThePage() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Settings);
		ListView list = view(activity, R.id.menuListView);
		// Eight entries, one for each page the menu can open.
		assertEquals(8, list.getAdapter().getCount());
		click(activity, R.id.btnOnOff);
		finishAnimation();

		// Rows follow PageIndex order, so a page's ordinal picks its entry.
		click(row(list, SettingManager.PageIndex.Equipment_and_Preparation.ordinal()).findViewById(R.id.overlayMenuItem));
		finishAnimation();
		assertEquals(EquipmentFragment.class, page(activity).getClass());
		// changing page slides the menu away
		assertEquals(-activity.overlayMenuFragment.menuWidth, leftMargin(activity));

		click(row(list, SettingManager.PageIndex.About_Fitness_Walking.ordinal()).findViewById(R.id.overlayMenuItem));
		assertEquals(AboutFWFragment.class, page(activity).getClass());
		// reopening the page that shows changes nothing
		click(row(list, SettingManager.PageIndex.About_Fitness_Walking.ordinal()).findViewById(R.id.overlayMenuItem));
		assertEquals(AboutFWFragment.class, page(activity).getClass());
		assertTrue(!(page(activity) instanceof SettingFragment));
	}
}
