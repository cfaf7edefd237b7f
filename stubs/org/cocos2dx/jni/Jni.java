/*
 * Stand-in for the game's native bridge: on a phone videoEvent goes to the game's C++ side, which is
 * not here, so the event goes to the log under tag "Jni".
 */
package org.cocos2dx.jni;

import android.util.Log;

public class Jni {
	public static final String TAG = "Jni";

	public static void videoEvent(int event) {
		Log.i(TAG, "videoEvent " + event);
	}
}
