/*
 * Stand-in for the DataEye analytics SDK's DCAccount: each call writes its event to the log under tag
 * "DataEye" instead of sending it to DataEye's servers.
 */
package com.dataeye;

import android.util.Log;

public class DCAccount {
	public static void login(String accountId, String gameServer) {
		Log.i(DCAgent.TAG, "login " + accountId + " " + gameServer);
	}

	public static void logout() {
		Log.i(DCAgent.TAG, "logout");
	}
}
