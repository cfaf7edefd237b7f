/*
 * Runs one player's session from launch to confirmed exit in a single test and asserts nothing.
 * After each step it prints only the log lines that are new since the previous step, filtered to
 * the four tags.
 */
package gan.wei.yuan;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.vending.billing.PlayStoreBillingService;
import com.facebook.sdk.Sdk;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: Android (Robolectric) launches MainActivity; this class plays the phone's Play
 * Store and the game's part once, and prints what the stand-ins were told after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	private static final List<String> TAGS = Arrays.asList("Cocos2dxHelper", "Jni", "DataEye", "Facebook");
	/**
	 * Index of the first ShadowLog entry not yet looked at; step moves it past every entry,
	 * printed or not, so each line shows under one step only.
	 */
	private int printed = 0;

	@Test
	public void run() throws Exception {
		PlayStoreBillingService store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
		MainActivity activity = Phone.launch(store).get();
		RelativeLayout layout = Phone.layout(activity);
		step("start");

		// The Cocos2dxVideo is the layout's first child; firing its completion listener plays the
		// part of the intro ending.
		shadowOf((VideoView) layout.getChildAt(0)).getOnCompletionListener().onCompletion(null);
		step("intro video ends");

		Sdk.init();
		step("init");
		Sdk.login(layout);
		layout.findViewById(R.id.btn_onekey).performClick();
		step("login, one-key button");
		Sdk.enterGame(new JSONObject("{\"roleId\":\"r1\",\"zoneId\":\"z1\"}"));
		step("enterGame");

		Sdk.pay(new JSONObject("{\"money\":6,\"order\":\"o1\",\"serverId\":\"s1\",\"productId\":1}"));
		Phone.chooseGooglePlay(activity);
		// payNext was not called, so the store answers unpaid and this step should show no payment
		// reported.
		Phone.answerPurchase(activity, store);
		step("pay with Google Play, answered unpaid");

		Sdk.exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle the main looper so that the confirmed exit's posted work logs under this step.
		shadowOf(Looper.getMainLooper()).idle();
		step("exit, confirmed");
	}

	private void step(String name) {
		System.out.println("== " + name);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; printed < logs.size(); printed++) {
			if (TAGS.contains(logs.get(printed).tag)) {
				System.out.println(logs.get(printed).tag + ": " + logs.get(printed).msg);
			}
		}
	}
}
