/*
 * Stand-in for the Facebook SDK 3's AppEventsLogger: each call writes its event to the log under tag
 * "Facebook" instead of sending it to Facebook's servers.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.i("Facebook", "activateApp " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		Log.i("Facebook", "deactivateApp " + context.getPackageName());
	}
}
