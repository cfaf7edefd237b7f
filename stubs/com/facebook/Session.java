/*
 * Stand-in for the Facebook SDK 3's Session: signing in needs Facebook's servers, so opening the
 * session grants a freshly generated access token; opening and closing tell every registered
 * StatusCallback.
 */
package com.facebook;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private String accessToken = null;

	public static Session getActiveSession() {
		// Never null here; Facebook SDK 3 gives null until a session is set.
		if (activeSession == null) {
			activeSession = new Session();
		}
		return activeSession;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void open(List<String> readPermissions) {
		Log.i("Facebook", "open " + readPermissions);
		accessToken = UUID.randomUUID().toString();
		tell(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		tell(SessionState.CLOSED);
	}

	private void tell(SessionState state) {
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}
}
