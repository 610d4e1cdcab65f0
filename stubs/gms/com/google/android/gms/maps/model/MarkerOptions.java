/*
 * Stand-in for Google Play services and Maps, which need the Play services app on a device:
 * only the members this app calls. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * The icon is dropped here; Maps keeps it for the marker.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
