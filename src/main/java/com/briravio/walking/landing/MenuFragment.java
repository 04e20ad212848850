/*
 * Shows one page of the landing menu: four MenuItems taken from the shared menu list, drawn by
 * MenuItemAdapter as two rows of two. After the first layout it stores the list height in a static
 * field and asks MainActivity to reposition the shadow. Tapping an item starts ContentActivity
 * with that item's global index as the "type" extra.
 */
package com.briravio.walking.landing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.briravio.walking.ContentActivity;
import com.briravio.walking.MainActivity;
import com.briravio.walking.R;
import com.briravio.walking.overlay_menu.MenuItem;
import com.briravio.walking.overlay_menu.MenuItemManager;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements View.OnClickListener {
	/**
	 * Replaced in onCreate by the "pageIndex" argument when one is present.
	 */
	public int pageIndex = 1;
	private MenuItemAdapter listItemAdapter;
	private ArrayList<MenuItem> itemList;
	private ListView lv;
	private View view;
	private MainActivity activity;
	
	public static int menuHeight = 0;
	
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Returning true marks every touch that reaches the list itself as handled, so the
			// list's own scrolling and selection do not run.
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			pageIndex = getArguments().getInt("pageIndex", pageIndex);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		itemList = new ArrayList<MenuItem>();
		view = inflater.inflate(R.layout.menu_fragment, container, false);
		lv = (ListView) view.findViewById(R.id.menuListView);
		lv.setAdapter(listItemAdapter);
		// disable touch event of children.
		lv.setOnTouchListener(touchListener);
		// get menu list
		ArrayList<MenuItem> menuList = MenuItemManager.sharedManager().getList();
		// Page p takes items 4p to 4p+3, so page 1 shows items 4 to 7; the shared list must hold
		// at least 4p+4 items, or get throws.
		for (int i = 0; i < 4; i++) {
			int index = i + pageIndex * 4;
			MenuItem mi = menuList.get(index);
			itemList.add(mi);
		}
		listItemAdapter = new MenuItemAdapter(getActivity(), itemList, this, pageIndex);
		lv.setAdapter(listItemAdapter);
		
		ViewTreeObserver obs = lv.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    menuHeight = lv.getHeight();

			    ViewTreeObserver obs = view.getViewTreeObserver();
			    obs.removeGlobalOnLayoutListener(this);
				
				activity.setShadowPosition();
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding calls getView again, which reapplies the language and the current font size
		// from SettingManager.
		listItemAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view) {
		// The tag is the string index set by MenuItemAdapter, such as "7" for the last item of
		// page 1.
		String position = (String) view.getTag();

		Intent intent = new Intent(getActivity(), ContentActivity.class);
		intent.putExtra("type", position);

		startActivity(intent);
	}
}
