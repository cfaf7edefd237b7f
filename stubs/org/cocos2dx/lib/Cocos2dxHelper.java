/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: on a phone it hands each message to the game's
 * native side, which is not here, so the message goes unchanged to the log under tag "Cocos2dxHelper".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	public static final String TAG = "Cocos2dxHelper";

	/** An answer of the SDK to the game. */
	public static void asyncResponse(String message) {
		Log.i(TAG, message);
	}

	/** A request of the Java side to the game. */
	public static void asyncRequest(String message) {
		Log.i(TAG, message);
	}
}
