/*
 * Stand-in for the Play Store's in-app billing service, bound for Sdk where a phone's Play Store would
 * answer. It keeps what was bought and not yet consumed. The Play Store's purchase screen is not here:
 * answer() gives its result for a buy intent, unpaid unless the caller's own payNext() came first.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
	public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	private final Context context;
	private final ArrayList<JSONObject> owned = new ArrayList<JSONObject>();
	private final KeyPair key;
	private boolean paidNext = false;

	public PlayStoreBillingService(Context context) throws GeneralSecurityException {
		this.context = context;
		key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** The next purchase is paid for. */
	public synchronized void payNext() {
		paidNext = true;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (find("productId", sku) != null) {
			bundle.putInt("RESPONSE_CODE", 7);
			return bundle;
		}
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
				.putExtra("productId", sku).putExtra("developerPayload", developerPayload);
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> purchaseDataList = new ArrayList<String>();
		for (JSONObject purchase : owned) {
			purchaseDataList.add(purchase.toString());
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		// The Play Store also returns INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST
		// beside the data list; this stub gives only unsigned purchase data and ignores type and
		// continuationToken.
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseDataList);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(find("purchaseToken", purchaseToken)) ? 0 : 8;
	}

	/** The purchase screen's result for a buy intent that getBuyIntent gave. */
	public synchronized ActivityResult answer(Intent purchase)
			throws JSONException, GeneralSecurityException {
		Intent data = new Intent();
		if (!paidNext) {
			return new ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
		}
		paidNext = false;
		// This purchase data holds only productId, purchaseToken and developerPayload, where the
		// Play Store's also carries fields such as orderId, packageName, purchaseTime and
		// purchaseState.
		JSONObject purchaseData = new JSONObject()
				.put("productId", purchase.getStringExtra("productId"))
				.put("purchaseToken", UUID.randomUUID().toString())
				.put("developerPayload", purchase.getStringExtra("developerPayload"));
		owned.add(purchaseData);
		String json = purchaseData.toString();
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key.getPrivate());
		signature.update(json.getBytes(StandardCharsets.UTF_8));
		data.putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
		return new ActivityResult(Activity.RESULT_OK, data);
	}

	private JSONObject find(String name, String value) {
		for (JSONObject purchase : owned) {
			if (purchase.optString(name).equals(value)) {
				return purchase;
			}
		}
		return null;
	}
}
