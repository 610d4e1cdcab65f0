/*
 * Stand-in for Google Play services and Maps, which need the Play services app on a device:
 * only the members this app calls. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getContext());
		view.setBackgroundColor(Color.rgb(170, 210, 160));
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		// Calls back at once. The real call comes later.
		callback.onMapReady(map);
	}
}
