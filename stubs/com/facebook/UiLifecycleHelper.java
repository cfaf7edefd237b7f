/*
 * Stand-in for the Facebook SDK 3's UiLifecycleHelper: it registers the activity's StatusCallback with
 * the active session while the activity lives. The stand-in session lives in memory for the process and
 * signs in without a login activity, so there is nothing to save, restore or receive.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.getActiveSession().addCallback(callback);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Ignores the result; the SDK passes it on to the session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback dialogCallback) {
	}

	public void onDestroy() {
		Session.getActiveSession().removeCallback(callback);
	}
}
