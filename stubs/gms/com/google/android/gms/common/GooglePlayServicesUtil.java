/*
 * Stand-in for Google Play services and Maps, which need the Play services app on a device:
 * only the members this app calls. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, unlike the real device check.
		return ConnectionResult.SUCCESS;
	}
}
