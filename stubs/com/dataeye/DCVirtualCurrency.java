/*
 * Stand-in for the DataEye analytics SDK's DCVirtualCurrency: each call writes its event to the log
 * under tag "DataEye" instead of sending it to DataEye's servers.
 */
package com.dataeye;

import android.util.Log;

public class DCVirtualCurrency {
	public static void paymentSuccess(String orderId, String iapId, double currencyAmount,
			String currencyType, String paymentType) {
		Log.i(DCAgent.TAG, "paymentSuccess " + orderId + " " + iapId + " " + currencyAmount + " "
				+ currencyType + " " + paymentType);
	}
}
