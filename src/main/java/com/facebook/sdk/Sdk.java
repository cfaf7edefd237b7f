/*
 * Connects a Cocos2d-x game to Facebook login, Google Play in-app billing and DataEye analytics,
 * all through static state on one Activity. initContext must run first: it stores the Activity,
 * starts the Facebook session helper and binds the billing service, whose connection later fills
 * mService. The game calls static methods such as login, pay and exit, and results go back as JSON
 * strings with a numeric type code through Cocos2dxHelper.asyncResponse. pay stores the request,
 * and pay1 reads it to start a Play purchase whose result returns through onActivityResult under
 * request code 1001. The host Activity forwards its lifecycle callbacks to the matching methods
 * here.
 */
package com.facebook.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCVirtualCurrency;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.payssion.example.PaymentSelectActivity;

import gan.wei.yuan.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {

	/**
	 * Set by mServiceConn when the billing service connects and cleared when it disconnects;
	 * onDestroy unbinds only while it is non-null.
	 */
	static IInAppBillingService mService = null;

	/**
	 * Amount from the last pay or pay1 call; onActivityResult reports it to DataEye as the payment
	 * value, so it must be set before the purchase result arrives.
	 */
	public static int money = 0;
	public static String order = null;
	public static String serverId = null;
	/**
	 * Request kept by pay so that pay1 can later read money, order and productId from it.
	 */
	public static JSONObject mJsonObject = null;

	public static Activity mContext = null;
	
	/**
	 * Refreshed from the Facebook session on each state change; login uses null here to choose
	 * between showing the login view and answering at once with the cached token.
	 */
	private static String mAccessToken = null;

	// Facebook 会话生命周期辅助对象，dialogCallback 与 FacebookDialog 相关
	private static UiLifecycleHelper uiHelper = null;

	public static FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall,
				Exception error, Bundle data) {
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall,
				Bundle data) {
		}
	};

	public static Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private static void onSessionStateChange(Session session,
			SessionState state, Exception exception) {
		mAccessToken = session.getAccessToken();
	}

	static ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Call from the host Activity's onCreate before any other method here, because they all use
	 * mContext; the bind is asynchronous, so mService stays null until the connection callback
	 * runs.
	 */
	public static void initContext(Activity context, Bundle savedInstanceState) {

		mContext = context;

		uiHelper = new UiLifecycleHelper(mContext, callback);
		uiHelper.onCreate(savedInstanceState);

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Limits the implicit bind intent to the Play Store package, so only that app can serve
		// the billing interface.
		serviceIntent.setPackage("com.android.vending");
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		DCAgent.setDebugMode(false);
	}

	public static void init() {
		// Answers the game's init request with type code 11 and value true without any SDK work.
		String ret = "{\"type\":11,\"value\":true}";
		Cocos2dxHelper.asyncResponse(ret);
	}

	private static boolean isLoginSuccess = false;
	
	/**
	 * Each handler removes parent's last child, which is the inflated login view as long as
	 * nothing was added after it.
	 */
	public static void login(final RelativeLayout parent) {
		if (mAccessToken == null){
			// Passing parent as root attaches the layout and returns parent itself, so the lookups
			// below search the whole parent tree.
			View loginView = View.inflate(mContext, R.layout.login, parent);
			LoginButton loginButton = loginView
					.findViewById(R.id.login_button);

			loginButton.setReadPermissions(Arrays.asList("user_likes",
					"user_status"));

			loginButton
					.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
						@Override
						public void onUserInfoFetched(GraphUser user) {
							// A null user is ignored; a fetched user sends the stored token, for
							// example {"type":21,"value":["3","<token>"]}.
							if (user != null) {
								String ret = "{\"type\":21,\"value\":[\"3\",\""
										+ mAccessToken + "\"]}";
								Cocos2dxHelper.asyncResponse(ret);
								parent.removeViewAt(parent.getChildCount() - 1);
							}
						}
					});

			// The three buttons below each send their own type code, 22, 23 or 24, with value 0,
			// then close the login view.
			Button oneKey = loginView.findViewById(R.id.btn_onekey);
			oneKey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ret = "{\"type\":22,\"value\":0}";
					Cocos2dxHelper.asyncResponse(ret);
					parent.removeViewAt(parent.getChildCount() - 1);
				}
			});

			Button login = loginView.findViewById(R.id.btn_login);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ret = "{\"type\":23,\"value\":0}";
					Cocos2dxHelper.asyncResponse(ret);
					parent.removeViewAt(parent.getChildCount() - 1);
				}
			});

			Button bind = loginView.findViewById(R.id.btn_bind);
			bind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ret = "{\"type\":24,\"value\":0}";
					Cocos2dxHelper.asyncResponse(ret);
					parent.removeViewAt(parent.getChildCount() - 1);
				}
			});
		}else{
			String ret = "{\"type\":21,\"value\":[\"3\",\""
					+ mAccessToken + "\"]}";
			Cocos2dxHelper.asyncResponse(ret);
		}
		isLoginSuccess = true;
	}

	public static void enterGame(JSONObject jsonObject) {
		try {
			// Reports the role as a DataEye account login; a missing roleId or zoneId throws
			// JSONException, which is only printed.
			DCAccount.login(jsonObject.getString("roleId"), jsonObject.getString("zoneId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built on the first exit call and reused, so later calls only show it again.
	 */
	static AlertDialog quitDialog = null;

	public static void exit() {
		if (quitDialog == null) {
			quitDialog = new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("是否退出?")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Confirming logs the DataEye account out and sends type 51 to
									// the game.
									DCAccount.logout();

									String ret = "{\"type\":51,\"value\":0}";
									Cocos2dxHelper.asyncResponse(ret);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									quitDialog.dismiss();
								}
							}).create();
		}

		quitDialog.show();
	}

	public static void logout(RelativeLayout parent) {

		final Dialog logoutDialog = new Dialog(mContext, R.style.LogoutDialog);
		logoutDialog.setContentView(R.layout.logout);
		logoutDialog.show();

		LoginButton loginButton = logoutDialog
				.findViewById(R.id.login_button);

		loginButton.setReadPermissions(Arrays.asList("user_likes",
				"user_status"));

		loginButton
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
						// Only a null user, which arrives when the button no longer holds a
						// logged-in user, logs the account out, closes the dialog and sends type
						// 51.
						if (user == null) 
						{
							DCAccount.logout();
							logoutDialog.dismiss();
							String ret = "{\"type\":51,\"value\":0}";
							Cocos2dxHelper.asyncResponse(ret);
						}
					}
				});

		Button close = logoutDialog.findViewById(R.id.close_button);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
	}

	public static void createFloatButton() 
	{

	}
	
	public static void showFloatButton() 
	{

	}

	public static void destoryFloatButton() 
	{

	}

	public static void enterUserCenter() 
	{

	}
	
	/**
	 * Stores the request for pay1 and opens the payment selection screen instead of buying
	 * directly; a missing key stops before the screen opens.
	 */
	public static void pay(JSONObject jsonObject) 
	{

		try {
			mJsonObject = jsonObject;
			money = mJsonObject.getInt("money");				
			order = jsonObject.getString("order");
			serverId = jsonObject.getString("serverId");
			
	        Intent intent = new Intent(mContext, PaymentSelectActivity.class);
	        mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tries a Play purchase on the calling thread first; if anything there throws, a background
	 * thread consumes every owned in-app item, reports each to the game, then retries the purchase
	 * under a named SKU.
	 */
	public static void pay1() 
	{
		boolean isPay = false;

		try {

			money = mJsonObject.getInt("money");				
			String order = mJsonObject.getString("order");
            // Offsets the stored productId into a numeric SKU, for example productId 5 gives
            // "20180305".
            int nProductId = 20180300 + mJsonObject.getInt("productId");
            String productId = String.valueOf(nProductId);

			// The order goes in as the developer payload, which returns in the purchase data and
			// reaches the game as the first argument.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), productId, "inapp", order);

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

			// Request code 1001 lets onActivityResult recognise this result; isPay is set only if
			// every step up to here succeeded.
			mContext.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
			
			isPay = true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isPay){

			new Thread() {
				public void run() {
					super.run();

					try {

						//通过遍历漏单查找补单
						Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), "inapp",  null);

						int response = ownedItems.getInt("RESPONSE_CODE");
						// Response code 0 means success; any other code skips recovery and goes
						// straight to the new purchase.
						if (response == 0) {
							ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							for (int i = 0; i < purchaseDataList.size(); i++) {
								String purchaseData = purchaseDataList.get(i);
								JSONObject  jo = new JSONObject(purchaseData);
								String productId = jo.getString("productId");
								String purchaseToken  = jo.getString("purchaseToken");
								String developerPayload  = jo.getString("developerPayload");

								// Consuming frees the item to be bought again; each recovered item
								// is sent with the same type 41 message that onActivityResult
								// uses.
								mService.consumePurchase(3, mContext.getPackageName(), purchaseToken);

								String ret = "{\"type\":41,\"value\":1,\"PayChannel\":0,\"args\":[\"" + developerPayload + "\",\"" + productId + "\",\"" + purchaseToken + "\"]}";
								Cocos2dxHelper.asyncResponse(ret);
							}
						}

						//执行本次支付
						String order = mJsonObject.getString("order");
						int productId = mJsonObject.getInt("productId");
						// The retry uses a named SKU, for example productId 5 gives
						// "product_fairytailii_5".
						String productIdStr = "product_fairytailii_" + productId; 

						Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), productIdStr, "inapp", order);

						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

						mContext.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public static void detail(JSONObject jsonObject) {

	}

	public static void history() {

	}

	public static void submitExtendData(JSONObject jsonObject) 
	{
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", jsonObject.getString("roleId"));
			jsonExData.put("roleName", jsonObject.getString("roleName"));
			jsonExData.put("roleLevel", jsonObject.getString("roleLevel"));
			jsonExData.put("zoneId", jsonObject.getInt("zoneId"));
			jsonExData.put("zoneName", jsonObject.getString("zoneName"));

		} catch (Exception e) {
		}

	}

	/**
	 * Keeps Facebook session state across Activity re-creation; does nothing before initContext.
	 */
	public static void onSaveInstanceState(Bundle outState) {
		if (uiHelper != null) {
			uiHelper.onSaveInstanceState(outState);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		// The Facebook helper sees every result first, including code 1001, before the billing
		// branch below.
		if (uiHelper != null) {
			uiHelper.onActivityResult(requestCode, resultCode, data,
					dialogCallback);
		}

		if (requestCode == 1001) 
		{

			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == Activity.RESULT_OK) 
			{
				try 
				{
					JSONObject jo = new JSONObject(purchaseData);
					String productId = jo.getString("productId");
					final String purchaseToken  = jo.getString("purchaseToken");
					String developerPayload  = jo.getString("developerPayload");
					// Reports the stored money from pay or pay1 in USD, not a price from the
					// purchase data.
					DCVirtualCurrency.paymentSuccess(developerPayload, productId, money, "USD", "GooglePlay");

					// Consuming is a blocking remote call, so it runs off the UI thread, and the
					// game is told of the purchase without waiting for it.
					new Thread() {
						public void run() {
							super.run();
							try {
								mService.consumePurchase(3, mContext.getPackageName(), purchaseToken);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}.start();

					// With payload ORD1, SKU 20180305 and token T this sends
					// {"type":41,"value":1,"PayChannel":0,"args":["ORD1","20180305","T"]}.
					String ret = "{\"type\":41,\"value\":1,\"PayChannel\":0,\"args\":[\"" + developerPayload + "\",\"" + productId + "\",\"" + purchaseToken + "\"]}";
					Cocos2dxHelper.asyncResponse(ret);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void onResume() {
		if (uiHelper != null) {
			uiHelper.onResume();

		}

		// Facebook app-event activation is skipped before initContext, while DataEye is notified
		// either way.
		if ( mContext != null ){
	          AppEventsLogger.activateApp(mContext);
		}
		DCAgent.onResume(mContext);
		
	}

	public static void onPause() {
		if (uiHelper != null) {
			uiHelper.onPause();
		}

		if ( mContext != null ){
			AppEventsLogger.deactivateApp(mContext);
		} 
		DCAgent.onPause(mContext);
	}

	public static void onDestroy() {
		if (uiHelper != null) {
			uiHelper.onDestroy();
		}

		// If the service has already disconnected, mService is null and no unbind is attempted.
		if (mService != null) {
			mContext.unbindService(mServiceConn);
		}
		DCAgent.onKillProcessOrExit();
	}
	
	public static void notifyZone() {

	}
}
