/*
 * Stand-in for the Facebook SDK 3's LoginButton: a click while signed out opens the active session
 * and hands the UserInfoChangedCallback the user; a click while signed in closes it and hands null.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

public class LoginButton extends Button {
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private List<String> readPermissions = null;
	private UserInfoChangedCallback userInfoChangedCallback = null;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		showAction();
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	@Override
	public boolean performClick() {
		Session session = Session.getActiveSession();
		// Signs out at once; the SDK's button asks to confirm first.
		if (session.isOpened()) {
			session.closeAndClearTokenInformation();
		} else {
			session.open(readPermissions);
		}
		showAction();
		if (userInfoChangedCallback != null) {
			userInfoChangedCallback.onUserInfoFetched(session.isOpened() ? new GraphUser() {} : null);
		}
		return super.performClick();
	}

	private void showAction() {
		setText(Session.getActiveSession().isOpened() ? "Log out" : "Log in with Facebook");
	}
}
