package gan.wei.yuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.vending.billing.PlayStoreBillingService;
import com.payssion.example.PaymentSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The phone's part for the example and the tests, played on Robolectric. */
public final class Phone {
	/** Binds the Play Store stand-in for Sdk's bind, as a phone's Play Store answers it, and launches MainActivity. */
	public static ActivityController<MainActivity> launch(PlayStoreBillingService store) {
		// This is registered before launch because Sdk binds during onCreate. The intent must name
		// package com.android.vending to match.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(PlayStoreBillingService.BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "PlayStoreBillingService"), store);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Idling delivers what the launch posted, such as the service connection, before a test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	public static RelativeLayout layout(Activity activity) {
		// Child 0 of the content frame is the inflated activity_main.
		return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Picks Google Play on the payment screen that Sdk.pay started. */
	public static void chooseGooglePlay(Activity activity) {
		Intent select = shadowOf(activity).getNextStartedActivity();
		// Fails if Sdk.pay started anything but the payment screen.
		assertEquals(PaymentSelectActivity.class.getName(), select.getComponent().getClassName());
		PaymentSelectActivity screen = Robolectric.buildActivity(PaymentSelectActivity.class, select).setup().get();
		((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	/** The Play Store's purchase screen answers the buy intent that Sdk started, back to the activity. */
	public static void answerPurchase(Activity activity, PlayStoreBillingService store) throws Exception {
		ActivityResult answer = store.answer(shadowOf(activity).getNextStartedActivity());
		// The result goes back under the request code Sdk used for the buy intent, so Sdk takes it
		// as its own purchase.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				answer.getResultCode(), answer.getResultData());
	}

	/** What was written to the log under tag, oldest first. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Waits up to five seconds for work that Sdk does on a thread of its own. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// 500 tries of 10 ms make five seconds; on timeout this returns quietly, so callers assert
		// afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}
}
