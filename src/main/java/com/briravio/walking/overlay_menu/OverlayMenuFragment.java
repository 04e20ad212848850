/*
 * Fragment that shows the slide-out menu and routes its taps to the host, which must be a
 * ContentActivity because every handler casts getActivity to it. The list shows MenuItemManager's
 * overlay entries, with this fragment as the click listener, so onClick opens a new page fragment
 * by page index. The toggle button and the background call slideMenu. Dragging the toggle passes
 * the summed horizontal movement to slideByTouch. After the first layout the menu is shifted left
 * by the menuLeft image's width. The back button tells single taps from double taps with a timer
 * thread.
 */
package com.briravio.walking.overlay_menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.about.AboutFWFragment;
import com.briravio.walking.equipment.EquipmentFragment;
import com.briravio.walking.health_calculator.HealthCalculatorFragment;
import com.briravio.walking.location.LocationMapHKFragment;
import com.briravio.walking.nearest_walking_tracks.WalkingTrackFragment;
import com.briravio.walking.news.NewsPromotionsFragment;
import com.briravio.walking.setting.SettingFragment;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.walking_record.WalkingRecordFragment;

public class OverlayMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Milliseconds. A second back tap within this window after the first counts as a double click.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	/**
	 * True means no tap is pending. The first tap sets it false and starts the timer.
	 */
	private boolean waitDouble = true;

	private View view;

	private TextView txtContent;
	private ImageView header;
	private ImageView iv;
	public View menu;
	/**
	 * Stays 0 until the first layout pass measures the menuLeft image.
	 */
	public int menuWidth;

	private FrameLayout menuBG;
	
	private Button btnBack;
	private View.OnClickListener listener;

	private OverlayMenuItemAdapter listItemAdapter = null;

	/**
	 * Last touch x. diffx is the running sum of x movement since ACTION_DOWN.
	 */
	private float oldXvalue;
	private float oldYvalue;
	private float diffx;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the language setting on every resume.
		SettingManager.sharedManager().setLanguage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.overlay_menu_fragment, container,
				false);

		ImageButton btnOnOff = (ImageButton) view.findViewById(R.id.btnOnOff);

		txtContent = (TextView) view.findViewById(R.id.txtContent);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.INVISIBLE);
		header = (ImageView) view.findViewById(R.id.logo);
		iv = (ImageView) view.findViewById(R.id.menuLeft);

		menuBG = (FrameLayout) view.findViewById(R.id.menubg);
		menuBG.setClickable(true);
		// Only acts while the background is clickable, which enableBG and disableBG switch.
		menuBG.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						ContentActivity activity = (ContentActivity) getActivity();
						activity.slideMenu();
					}
				});

		menu = view.findViewById(R.id.menu);

		// MenuItemManager.init must have run already, or the overlay list passed here is null.
		listItemAdapter = new OverlayMenuItemAdapter(getActivity(),
				MenuItemManager.sharedManager().getOverlayList(), this);
		ListView lv = (ListView) view.findViewById(R.id.menuListView);
		lv.setAdapter(listItemAdapter);

		btnOnOff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ContentActivity activity = (ContentActivity) getActivity();
				activity.slideMenu();
			}
		});

		btnOnOff.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {

				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					oldXvalue = me.getX();
					oldYvalue = me.getY();
					diffx = 0;
					Log.i("Action Down ", "Action Down " + me.getX() + ","
							+ me.getY());
				} else if (me.getAction() == MotionEvent.ACTION_MOVE) {
					// Example: touch down at x=100, then moves to 110 and 125, give diffx 10, then
					// 25. oldXvalue updates on each move, so each event adds only its own change.
					diffx += me.getX() - oldXvalue;

					oldXvalue = me.getX();
					ContentActivity activity = (ContentActivity) getActivity();
					activity.slideByTouch((int) diffx);
					Log.i("Action Move ", "Action Down " + me.getX() + ","
							+ me.getY());
				} else if (me.getAction() == MotionEvent.ACTION_UP) {
					// Releasing the toggle calls slideMenu whatever the drag distance was.
					ContentActivity activity = (ContentActivity) getActivity();
					activity.slideMenu();
				}

				// Consuming the down event keeps the move and up events of the gesture coming to
				// this listener.
				return true;
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// waitDouble is read and set under the fragment's lock on both threads, so a tap
				// that comes as the timer wakes gives either a single or a double click.
				synchronized (OverlayMenuFragment.this) {
					// Trace: the first tap sets waitDouble false and starts the timer. A second
					// tap within 350 ms sets it true and calls doubleClick, and when the timer
					// wakes it finds true and does nothing. With no second tap, the timer sets it
					// true and calls singleClick on its own thread, not the UI thread.
					if (waitDouble) {
						waitDouble = false;
						Thread thread = new Thread() {
							public void run() {
								try {
									sleep(DOUBLE_CLICK_TIME);
									synchronized (OverlayMenuFragment.this) {
										if (!waitDouble) {
											waitDouble = true;
											singleClick();
										}
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();
					} else {
						waitDouble = true;
						doubleClick();
					}
				}
			}
		});

		ViewTreeObserver obs = iv.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				// The width is known only after layout. The listener removes itself, so this runs
				// once.
				menuWidth = iv.getWidth();
				ViewTreeObserver obs = iv.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu
						.getLayoutParams();
				// A negative left margin equal to the image width moves the menu that far left of
				// its place.
				lp.leftMargin = -menuWidth;
				menu.setLayoutParams(lp);
			}

		});

		// The background starts non-clickable here; disableBG makes it clickable.
		enableBG();
		return view;
	}
	
	public void singleClick() {
		
	}
	
	public void doubleClick() {
		
	}

	/**
	 * Refreshes the list rows and the content text after a language change.
	 */
	public void resetLanguage() {
		listItemAdapter.notifyDataSetChanged();
		txtContent.setText(getResources().getString(R.string.content));
	}

	public void onClick(View v) {
		ContentActivity activity = (ContentActivity) getActivity();

		// The row's tag holds its page index as text. A missing tag throws NullPointerException,
		// and non-numeric text throws NumberFormatException.
		int type = Integer.valueOf(v.getTag().toString());

		if (type == SettingManager.PageIndex.About_Fitness_Walking.ordinal())
			activity.changePage(new AboutFWFragment(), true);
		else if (type == SettingManager.PageIndex.Nearest_Fitness_Walking_Tracks.ordinal())
			activity.changePage(new WalkingTrackFragment(), true);
		else if (type == SettingManager.PageIndex.Locations_and_Map.ordinal())
			activity.changePage(new LocationMapHKFragment(), true);
		else if (type == SettingManager.PageIndex.Walking_Records.ordinal())
			activity.changePage(new WalkingRecordFragment(), true);
		else if (type == SettingManager.PageIndex.Health_Calculators.ordinal()) {
			// The flag is static, so it is reset before the new calculator instance is created.
			HealthCalculatorFragment.flag = 0;
			activity.changePage(new HealthCalculatorFragment(), true);
		} else if (type == SettingManager.PageIndex.Settings.ordinal())
			activity.changePage(new SettingFragment(), true);
		else if (type == SettingManager.PageIndex.Equipment_and_Preparation.ordinal())
			activity.changePage(new EquipmentFragment(), true);
		else if (type == SettingManager.PageIndex.News_andPromotions.ordinal())
			activity.changePage(new NewsPromotionsFragment(), true);
		else
			activity.changePage(new BaseFragment(), true);
	}

	public void disableBG() {
		menuBG.setClickable(true);
	}

	public void enableBG() {
		menuBG.setClickable(false);
	}

	public void setVisible(int visible) {
		view.setVisibility(visible);
	}

}
