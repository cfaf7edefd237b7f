/*
 * Stand-in for the DataEye analytics SDK's DCAgent: each call writes its event to the log under tag
 * "DataEye" instead of sending it to DataEye's servers.
 */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
	public static final String TAG = "DataEye";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context);
	}

	public static void onKillProcessOrExit() {
		Log.i(TAG, "onKillProcessOrExit");
	}
}
