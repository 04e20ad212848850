/*
 * Stand-in for Google Maps' SupportMapFragment (Google Play services), a map service and
 * renderer that no registry here serves. It draws no map: its view is a plain panel that shows
 * the info window of the map's selected marker. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private FrameLayout panel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		panel = new FrameLayout(getActivity());
		panel.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
		if (map != null)
			map.setPanel(panel);
		return panel;
	}

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap(getActivity());
			map.setPanel(panel);
		}
		return map;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (map != null)
			map.setMyLocationEnabled(false);
	}
}
