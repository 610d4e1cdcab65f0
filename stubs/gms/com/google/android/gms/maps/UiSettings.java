/*
 * Stand-in for Google Play services and Maps, which need the Play services app on a device:
 * only the members this app calls. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps;

public class UiSettings {

	private boolean allGesturesEnabled = true;

	/**
	 * Ignored here, unlike the real map.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
