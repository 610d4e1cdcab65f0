/*
 * Stand-in for Google Play services and Maps, which need the Play services app on a device:
 * only the members this app calls. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
