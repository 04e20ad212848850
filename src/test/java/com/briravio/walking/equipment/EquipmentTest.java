/*
 * Checks the equipment checklist page under Robolectric: its rows and their names, the tick button
 * that toggles each item, the text size on a dense screen, row view reuse in the adapter, and the
 * info button that opens the preparation page. Tick state is read in two places: the drawable
 * resource the row's tick button was created from, and the checked flag of the adapter's
 * EquipItem. This lets the tests catch the view and the data disagreeing.
 */
package com.briravio.walking.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWEquipFragment;
import com.briravio.walking.about.AboutFWFragment;
import com.briravio.walking.system.SettingManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class EquipmentTest extends AppTest {

	private static int tickImage(View row) {
		// Returns the drawable resource the tick button's image came from, and tickbox versus
		// tickbox2 tells unticked from ticked.
		return shadowOf(((ImageButton) row.findViewById(R.id.btnTick)).getDrawable()).getCreatedFromResId();
	}

	private static boolean checked(ListView list, int position) {
		return ((EquipItem) list.getAdapter().getItem(position)).checked;
	}

	@Test
	public void tickingAnItemMarksItAndTickingAgainClearsIt() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Equipment_and_Preparation);
		ListView list = view(page(activity), R.id.listView);
		int[] names = { R.string.water_bottle, R.string.watch, R.string.towel, R.string.small_waist_bag, R.string.sun_hat };
		// Exactly five items, in this order.
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(string(activity, names[i]), text(row(list, i), R.id.txtEquip));

		View towel = row(list, 2);
		assertEquals(R.drawable.tickbox, tickImage(towel));
		click(towel.findViewById(R.id.btnTick));
		assertEquals(R.drawable.tickbox2, tickImage(towel));
		assertTrue(checked(list, 2));
		// Only the tapped item changes; its neighbours stay unticked.
		assertFalse(checked(list, 1) || checked(list, 3));

		click(towel.findViewById(R.id.btnTick));
		assertEquals(R.drawable.tickbox, tickImage(towel));
		assertFalse(checked(list, 2));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void rowTextIsTheFontSizeOnADenseScreen() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Equipment_and_Preparation);
		TextView name = row((ListView) view(page(activity), R.id.listView), 0).findViewById(R.id.txtEquip);
		// Under xhdpi getDimension returns the size already scaled to pixels, and getTextSize also
		// reports pixels, so the two match only if the row takes its size from this dimension.
		assertEquals(activity.getResources().getDimension(R.dimen.medium_front_size), name.getTextSize(), 0.01f);
	}

	@Test
	public void rowsShowTheirOwnTickWhenRecycled() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Equipment_and_Preparation);
		ListView list = view(page(activity), R.id.listView);
		click(row(list, 0).findViewById(R.id.btnTick));

		// A fresh row for item 0, built after it was ticked, must show it ticked.
		View recycled = list.getAdapter().getView(0, null, list);
		assertEquals(R.drawable.tickbox2, tickImage(recycled));
		// the row view of a ticked item bound to an unticked one shows it unticked, and its tick
		// now toggles that item
		recycled = list.getAdapter().getView(4, recycled, list);
		assertEquals(R.drawable.tickbox, tickImage(recycled));
		assertEquals(string(activity, R.string.sun_hat), text(recycled, R.id.txtEquip));
		click(recycled.findViewById(R.id.btnTick));
		assertTrue(checked(list, 4));
		// Item 0 stays ticked because the reused view's tick changed item 4 only.
		assertTrue(checked(list, 0));
	}

	@Test
	public void infoOpensPreparationWhoseBackReturnsToWhereItWasOpened() {
		ContentActivity activity = openPage(SettingManager.PageIndex.Equipment_and_Preparation);
		click(view(page(activity), R.id.btnInfo));
		assertEquals(AboutFWEquipFragment.class, page(activity).getClass());
		assertEquals("file:///android_asset/preparation.htm",
			shadowOf(((AboutFWEquipFragment) page(activity)).webView).getLastLoadedUrl());
		click(view(page(activity), R.id.btnBack));
		assertEquals(EquipmentFragment.class, page(activity).getClass());

		// after a visit from the checklist, the same page opened from the About menu goes back there
		ListView menu = view(activity, R.id.menuListView);
		// The side menu's rows follow PageIndex order, so the About row is found by its ordinal.
		click(row(menu, SettingManager.PageIndex.About_Fitness_Walking.ordinal()).findViewById(R.id.overlayMenuItem));
		click(view(page(activity), R.id.btnEquip));
		assertEquals(AboutFWEquipFragment.class, page(activity).getClass());
		click(view(page(activity), R.id.btnBack));
		assertEquals(AboutFWFragment.class, page(activity).getClass());
	}
}
