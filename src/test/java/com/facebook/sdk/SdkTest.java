/*
 * Drives Sdk on Robolectric against the Play Store billing stub and the logging stubs, checking
 * what each entry point sends the game (JSON logged under Cocos2dxHelper) and analytics (logged
 * under DataEye). Each test launches a fresh MainActivity through Phone.launch, which binds the
 * store first. Payment tests follow Sdk.pay, then the payment select screen, then the buy intent
 * that the store answers. Where Sdk works on its own thread, they poll with Phone.await.
 */
package com.facebook.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.android.vending.billing.PlayStoreBillingService;
import com.facebook.Session;

import gan.wei.yuan.MainActivity;
import gan.wei.yuan.Phone;
import gan.wei.yuan.R;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	/**
	 * The order the game hands Sdk.pay; o1 comes back as the first reported arg, and money 6
	 * reaches DataEye as 6.0.
	 */
	private static final String PAYMENT = "{\"money\":6,\"order\":\"o1\",\"serverId\":\"s1\",\"productId\":1}";
	/**
	 * What the game is sent when the player leaves, whether through exit's dialog or through
	 * logout's sign-out button.
	 */
	private static final String EXITED = "{\"type\":51,\"value\":0}";

	private PlayStoreBillingService store;
	private MainActivity activity;
	private RelativeLayout layout;

	@Before
	public void launch() throws Exception {
		store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
		activity = Phone.launch(store).get();
		layout = Phone.layout(activity);
		if (Session.getActiveSession().isOpened()) { // an earlier test signed in
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	/**
	 * Opens the shared session directly, without the login panel, and returns the token that Sdk
	 * is expected to send with type 21.
	 */
	private String signIn() {
		Session.getActiveSession().open(null);
		return Session.getActiveSession().getAccessToken();
	}

	@Test
	public void initTellsTheGameItIsReady() {
		Sdk.init();
		assertEquals(Collections.singletonList("{\"type\":11,\"value\":true}"), Phone.logged("Cocos2dxHelper"));
	}

	@Test
	public void loginPanelButtonsSendTheirTypeAndClosePanel() {
		int children = layout.getChildCount();
		// Each pass reopens the panel, so the buttons are tried one at a time and the expected
		// types 22, 23, 24 follow this order.
		for (int button : new int[] {R.id.btn_onekey, R.id.btn_login, R.id.btn_bind}) {
			Sdk.login(layout);
			// The panel is one added child view, and each button click is expected to remove it
			// again.
			assertEquals(children + 1, layout.getChildCount());
			layout.findViewById(button).performClick();
			assertEquals(children, layout.getChildCount());
		}
		assertEquals(Arrays.asList("{\"type\":22,\"value\":0}", "{\"type\":23,\"value\":0}",
				"{\"type\":24,\"value\":0}"), Phone.logged("Cocos2dxHelper"));
	}

	@Test
	public void facebookSignInSendsSessionTokenAndClosesPanel() {
		int children = layout.getChildCount();
		Sdk.login(layout);
		layout.findViewById(R.id.login_button).performClick();
		String token = Session.getActiveSession().getAccessToken();
		assertNotNull(token);
		assertEquals(children, layout.getChildCount());
		assertEquals(Collections.singletonList("{\"type\":21,\"value\":[\"3\",\"" + token + "\"]}"),
				Phone.logged("Cocos2dxHelper"));
	}

	@Test
	public void loginWhenSignedInSendsTokenWithoutPanel() {
		String token = signIn();
		int children = layout.getChildCount();
		// Already signed in, so login should send the token at once and add no panel.
		Sdk.login(layout);
		assertEquals(children, layout.getChildCount());
		assertEquals(Collections.singletonList("{\"type\":21,\"value\":[\"3\",\"" + token + "\"]}"),
				Phone.logged("Cocos2dxHelper"));
	}

	@Test
	public void enterGameLogsAccountInOnlyWithRoleId() throws Exception {
		// Without roleId, no account login may reach DataEye; with it, role and zone are logged as
		// "login r1 z1".
		Sdk.enterGame(new JSONObject("{\"zoneId\":\"z1\"}"));
		assertFalse(Phone.logged("DataEye").toString().contains("login"));
		Sdk.enterGame(new JSONObject("{\"roleId\":\"r1\",\"zoneId\":\"z1\"}"));
		assertTrue(Phone.logged("DataEye").contains("login r1 z1"));
	}

	@Test
	public void exitConfirmedLogsOutAndTellsTheGame() {
		Sdk.exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirmed exit's work is posted to the main looper, so it must run before the logs
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Phone.logged("DataEye").contains("logout"));
		assertEquals(Collections.singletonList(EXITED), Phone.logged("Cocos2dxHelper"));
	}

	@Test
	public void exitCancelledClosesDialogAndSendsNothing() {
		Sdk.exit();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());
		assertEquals(Collections.emptyList(), Phone.logged("Cocos2dxHelper"));
	}

	@Test
	public void logoutSignOutLogsOutClosesDialogAndTellsTheGame() {
		signIn();
		Sdk.logout(layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicking the logout dialog's LoginButton while signed in closes the session, which is
		// what drives Sdk's sign-out path here.
		dialog.findViewById(R.id.login_button).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Phone.logged("DataEye").contains("logout"));
		assertEquals(Collections.singletonList(EXITED), Phone.logged("Cocos2dxHelper"));
	}

	@Test
	public void logoutCloseButtonClosesDialogAndSendsNothing() {
		Sdk.logout(layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.close_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Collections.emptyList(), Phone.logged("Cocos2dxHelper"));
	}

	/**
	 * Parses the first message the game got, checks that it is a paid result (type 41, value 1,
	 * PayChannel 0) and returns its args, whose first entry is the order.
	 */
	private JSONArray paid() throws Exception {
		JSONObject sent = new JSONObject(Phone.logged("Cocos2dxHelper").get(0));
		assertEquals(41, sent.getInt("type"));
		assertEquals(1, sent.getInt("value"));
		assertEquals(0, sent.getInt("PayChannel"));
		return sent.getJSONArray("args");
	}

	/**
	 * Counts the purchases the store still holds; 0 means that Sdk consumed them.
	 */
	private int owned() {
		return store.getPurchases(3, "gan.wei.yuan", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	@Test
	public void paidGooglePlayPurchaseIsReportedAndConsumed() throws Exception {
		Sdk.pay(new JSONObject(PAYMENT));
		Phone.chooseGooglePlay(activity);
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// payNext makes the store's next answer paid; unpaidPurchaseSendsNothing leaves it out and
		// gets a cancelled answer.
		store.payNext();
		Phone.answerPurchase(activity, store);
		JSONArray args = paid();
		assertEquals("o1", args.getString(0));
		assertEquals("20180301", args.getString(1));
		assertFalse(args.getString(2).isEmpty());
		assertTrue(Phone.logged("DataEye").contains("paymentSuccess o1 20180301 6.0 USD GooglePlay"));
		// Consumption happens on Sdk's thread, so poll for up to five seconds before asserting.
		Phone.await(() -> owned() == 0);
		assertEquals(0, owned());
	}

	@Test
	public void unpaidPurchaseSendsNothing() throws Exception {
		Sdk.pay(new JSONObject(PAYMENT));
		Phone.chooseGooglePlay(activity);
		Phone.answerPurchase(activity, store);
		assertEquals(Collections.emptyList(), Phone.logged("Cocos2dxHelper"));
		assertFalse(Phone.logged("DataEye").toString().contains("paymentSuccess"));
	}

	@Test
	public void ownedProductIsRestoredThenBoughtUnderSecondName() throws Exception {
		Sdk.pay(new JSONObject(PAYMENT));
		Phone.chooseGooglePlay(activity);
		store.payNext();
		store.answer(shadowOf(activity).getNextStartedActivity()); // paid, but the result never came back
		// The first product is now owned, so getBuyIntent refuses it; the test expects Sdk to
		// report and consume it and then start a buy intent under the second product name.
		Sdk.pay(new JSONObject(PAYMENT));
		Phone.chooseGooglePlay(activity);
		// The new buy intent is started from Sdk's thread, so wait until it appears.
		Phone.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("product_fairytailii_1", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
		assertEquals(0, owned());
		JSONArray args = paid();
		assertEquals("o1", args.getString(0));
		assertEquals("20180301", args.getString(1));
	}

	@Test
	public void payWithoutBillingServiceSendsNothing() throws Exception {
		// Disconnecting Sdk's billing connection first leaves pay with no service to buy through.
		Sdk.mServiceConn.onServiceDisconnected(null);
		Sdk.pay(new JSONObject(PAYMENT));
		Phone.chooseGooglePlay(activity);
		// A fixed wait, because when nothing should happen there is no event to poll for.
		Thread.sleep(200);
		assertEquals(Collections.emptyList(), Phone.logged("Cocos2dxHelper"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
