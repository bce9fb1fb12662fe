/*
 * Wraps several analytics, sign-in and billing services behind one object that an activity creates
 * once. The constructor records screen size, loads game info, opens the billing connection and
 * starts Firebase and AppsFlyer. Every log method builds one parameter map, turns it into a
 * Firebase bundle, then usually adds af_ keys to the same map for AppsFlyer. startPurchase checks
 * its inputs and runs one purchase at a time through the static purchasing flag, using showLoading
 * and showAlert for feedback. The host activity must forward onActivityResult so that Facebook and
 * the login dialog get their results.
 */
package app.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.auth.ui.LoginDialog2;
import app.billing.BillingManager;
import app.billing.PrefsStore;
import app.billing.SdkConfig;
import app.billing.SdkUtils;
import app.billing.Translations;
import app.billing.UserInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
	
	/**
	 * Set by each constructor call, so it points to the most recently created helper.
	 */
	public static AnalyticsHelper instance;
	
	/**
	 * Static, so one purchase at a time is allowed across all helper instances; set in
	 * startPurchase and cleared only in its success and failure callbacks.
	 */
	private static Boolean purchasing = false;
	
	private Activity activity;
	private AppEventsLogger eventTracker;
	private ProgressDialog loadingDialog;
	private com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;
	/**
	 * Kept so onActivityResult can pass results to the dialog that showPaymentDialog last opened.
	 */
	private LoginDialog2 loginDialog;
	
	private CallbackManager callbackManager = null;
	private BillingManager billingManager = null;

	/**
	 * Called from the billing result callbacks built in startPurchase, before the purchasing flag
	 * is cleared and before the loading dialog closes.
	 */
	public interface PurchaseListener {
		void onPurchaseSuccess(String message);
		void onPurchaseFailed(String errorMsg, int errorCode, String productId);
	}
	public interface LogoutCallback {
		void onLogout();
	}
	/**
	 * Passed straight to LoginDialog2 by showPaymentDialog.
	 */
	public interface LoginCallback {
		void onLoginSuccess(String userId, String userName, String accessToken);
		void onLoginFailed();
	}
	
	public AnalyticsHelper(Activity _activity) {
		this.activity = _activity;
		AnalyticsHelper.instance = this;
		
		DisplayMetrics m = _activity.getResources().getDisplayMetrics();
		SdkConfig.screenWidth = m.widthPixels;
		SdkConfig.screenHeight = m.heightPixels;
		// Runs before initAppsFlyer below, which reads SdkUtils.appId.
		SdkUtils.loadGameInfo(this.activity);
		
		billingManager = new BillingManager();
		billingManager.startConnection(this.activity);
		
		callbackManager = CallbackManager.Factory.create();
		eventTracker = AppEventsLogger.newLogger(this.activity);

		firebaseAnalytics = FirebaseAnalytics.getInstance(this.activity);
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);
		// The token arrives later on the returned task, after the constructor has already
		// finished.
		fetchFirebaseToken();
		initAppsFlyer(this.activity.getApplication());
	}
	
	/**
	 * Copies each value as its toString() text; if one value throws, such as a null value, the
	 * entries already copied are kept and the rest are skipped.
	 */
	private Bundle toBundle(Map<String, Object> map) {
		Bundle bundle = new Bundle();
		try {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue().toString());
			}
		} catch (Exception e) {}
		return bundle;
	}

	private void fetchFirebaseToken() {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					Log.w("FIR_TAG", "getFirebaseToken failed", task.getException());
					return;
				}
				String token = task.getResult();
				// The token is passed as updateUninstallToken's devKey argument.
				updateUninstallToken(activity, token);
			}
		});		
	}
	
	public void initAppsFlyer(Application app) {
		try {
			AppsFlyerLib.getInstance().start(app.getApplicationContext(), SdkUtils.appId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logFirebaseEvent(String eventName, Bundle params) {
		firebaseAnalytics.logEvent(eventName, params);
	}
	
	/**
	 * Sends the same Firebase event name, login, that logLoginWithUser uses, but with item_id and
	 * item_name keys.
	 */
	public void logLoginEvent(String method, String content) {
		Bundle bundle = new Bundle();
        bundle.putString("item_id", method);
        bundle.putString("item_name", content);
        logFirebaseEvent("login", bundle);
	}
	
	/**
	 * Reopens the connection that pauseBilling ends; both do nothing if billingManager is null.
	 */
	public void resumeBilling() {
		if (billingManager != null) {
			billingManager.startConnection(activity);
		}
	}
	
	public void onBillingIdle() {
		
	}
	
	public void pauseBilling() {
		if (billingManager != null) {
			billingManager.endConnection();
		}
	}
	
	public void logAppsFlyerEvent(Context context, String eventName, Map<String, Object> eventValue) {
		try {
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void logFirstPurchase(Context context, String roleId, String pktId) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("role_id", roleId);
			params.put("product_id", pktId);
			params.put("uID", SdkUtils.getUserId());
			params.put("uName", SdkUtils.getUserName());
			Bundle bundle = toBundle(params);
			// The Firebase price is always the text "1", and the AppsFlyer revenue and price below
			// are always the number 1, whatever was bought.
			bundle.putString("price", "1");
			bundle.putString("currency", "VND");
			logFirebaseEvent("first_purchase", bundle);

			// The bundle was built before this point, so the af_ keys reach only AppsFlyer, while
			// AppsFlyer also receives the plain keys added above.
			params.put("af_revenue", 1);
			params.put("af_price", 1);
			params.put("af_content_id", pktId);
			params.put("af_currency", "VND");
			logAppsFlyerEvent(context, "first_purchase", params);
		} catch (Exception e) {}
	}

	public void logPurchaseDone(Context context, String orderId, String iapName, String price, String pktId) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("product_id", pktId);
			params.put("order_id", orderId);
			params.put("order_info", iapName);
			Bundle bundle = toBundle(params);
			bundle.putString("price", price);
			bundle.putString("currency", "VND");
			logFirebaseEvent("payiap_done", bundle);

			// Runs after the Firebase event is sent; a price such as "49000" becomes 49000.0, but
			// a non-numeric price throws here and the AppsFlyer event is skipped.
			params.put("af_revenue", Double.parseDouble(price));
			params.put("af_price", Double.parseDouble(price));
			params.put("af_content_id", orderId);
			params.put("af_content_type", iapName);
			params.put("af_currency", "VND");
			logAppsFlyerEvent(context, "af_purchase", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logLevelAchieved(Context context, String level) {
		try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", SdkUtils.getUserId());
            eventValue.put("af_content", SdkUtils.getUserName());
            eventValue.put("af_description", SdkUtils.appId);
            eventValue.put("af_level", level);
            AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventValue);
        } catch (Exception e) {}
	}

	public void logLoginWithUser(Context context, String uID, String uName) {
		try {
            Map<String, Object> params = new HashMap<>();
            params.put("uID", uID);
			params.put("uName", uName);
			Bundle bundle = toBundle(params);
			logFirebaseEvent("login", bundle);

			params.put("af_customer_user_id", uID);
			params.put("af_content", uName);
			params.put("af_description", SdkUtils.appId);
			logAppsFlyerEvent(context, "af_login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void logRegistration(Context context, String uID, String uName) {
		try {
            Map<String, Object> params = new HashMap<>();
            params.put("uID", uID);
			params.put("uName", uName);
			Bundle bundle = toBundle(params);
			logFirebaseEvent("regis", bundle);

			params.put("af_customer_user_id", uID);
			params.put("af_content", uName);
			params.put("af_description", SdkUtils.appId);
			logAppsFlyerEvent(context, "af_complete_registration", params);
        } catch (Exception e) {}
	}

	public void logNruCompletion(Context context, String roleId, String roleName, String svrId) {
		try {
            Map<String, Object> params = new HashMap<>();
            params.put("role_id", roleId);
			params.put("role_name", roleName);
			params.put("server_id", svrId);
			params.put("uID", SdkUtils.getUserId());
			params.put("uName", SdkUtils.getUserName());
			Bundle bundle = toBundle(params);
			logFirebaseEvent("user_done_nru", bundle);
			logAppsFlyerEvent(context, "user_done_nru", params);
        } catch (Exception e) {}
	}

	public void logUserServer(Context context, String roleId, String svrId) {
		try {
            Map<String, Object> params = new HashMap<>();
            params.put("role_id", roleId);
			params.put("server_id", svrId);
			params.put("uID", SdkUtils.getUserId());
			params.put("uName", SdkUtils.getUserName());
			Bundle bundle = toBundle(params);
			// The server id becomes part of the event name, so svrId "12" gives user_server_12,
			// one event name per server.
			String evName = "user_server_" + svrId;
			logFirebaseEvent(evName, bundle);
			logAppsFlyerEvent(context, evName, params);
        } catch (Exception e) {}
	}

	public void logStartTrial(Context context) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("af_customer_user_id", SdkUtils.getUserId());
			params.put("af_content", SdkUtils.getUserName());
			params.put("af_description", SdkUtils.appId);
			AppsFlyerLib.getInstance().logEvent(context, "af_start_trial", params);
		} catch (Exception e) {}
	}

	public void logTutorialCompletion(Context context) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("af_customer_user_id", SdkUtils.getUserId());
			params.put("af_content", SdkUtils.getUserName());
			params.put("af_description", SdkUtils.appId);
			AppsFlyerLib.getInstance().logEvent(context, "af_tutorial_completion", params);
		} catch (Exception e) {}
	}

	public void logVipLevel(Context context, String roleId, String vipLevel) {
		try {
            Map<String, Object> params = new HashMap<>();
            params.put("role_id", roleId);
            params.put("vip_level", vipLevel);
			params.put("uID", SdkUtils.getUserId());
			params.put("uName", SdkUtils.getUserName());
			Bundle bundle = toBundle(params);
			// Same scheme as logUserServer, so vipLevel "3" gives vip_level_3.
			String evName = "vip_level_" + vipLevel;
			logFirebaseEvent(evName, bundle);
			logAppsFlyerEvent(context, evName, params);
        } catch (Exception e) {}
	}

	public void updateUninstallToken(Context context, String devKey) {
        try {
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, devKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void logout(final LogoutCallback cb) {
		// Clears the stored access token before the Facebook logout, and the callback runs before
		// the Google sign-out is even attempted.
		PrefsStore.setAccessToken(activity, "");
		LoginManager.getInstance().logOut();

		if (cb != null) {
			cb.onLogout();
		}

		try {
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
			GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
			// The returned task is not awaited, so Google sign-out may finish after this method
			// returns.
			mGoogleSignInClient.signOut();
		} catch (Exception e) {}
	}

	/**
	 * Both forwards run for every result, and each receiver decides whether the request code is
	 * its own.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
		if (loginDialog != null) {
			loginDialog.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public void setUserId(String pID) {
		firebaseAnalytics.setUserId(pID);
	}

	public void showAlert(String title, String message) {
        // Not cancelable, so only the Ok button, which has no listener, closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setIcon(0);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Ok", null);
        alertDialogBuilder.show();
    }
	
	public void startPurchase(final Activity activity, String roleLv, String pktId, String orderId, String iapName, String price, String svrId, String roleId, String roleName, final PurchaseListener listener) {
		try {
			Boolean isValid = true;
			String errMsg = "";
			// Each failed check overwrites errMsg, so the last failure wins: with an empty pktId
			// and a null listener, iapInvalidMsg4 is shown.
			if (pktId == null || pktId.length() == 0) {
	            errMsg = Translations.iapInvalidMsg0;
	            isValid = false;
	        }
	        if (orderId == null || orderId.length() == 0) {
	            errMsg = Translations.iapInvalidMsg1;
	            isValid = false;
	        }
	        if (price == null || price.length() == 0) {
	        	errMsg = Translations.iapInvalidMsg5;
	            isValid = false;
	        }
	        if (svrId == null || svrId.length() == 0) {
	            errMsg = Translations.iapInvalidMsg2;
	            isValid = false;
	        }
	        if (roleLv == null || roleLv.length() == 0) {
	        	errMsg = Translations.iapInvalidMsg3;
	            isValid = false;
	        }
	        if (listener == null) {
	        	errMsg = Translations.iapInvalidMsg4;
	            isValid = false;
	        }
	        // Only a null roleId is replaced by an empty string, and it is not a validation
	        // failure.
	        if (roleId == null) roleId = "";
	        
	        // This alert is shown on the caller's thread, unlike the callback alerts below, which
	        // go through runOnUiThread.
	        if (!isValid) {
	        	showAlert(Translations.errorPopupTitle, errMsg);
	        	return;
	        }
	        
			// If a purchase is already running, the call returns without any alert or listener
			// callback.
			if (!purchasing && billingManager != null) {
				purchasing = true;
				UserInfo.ResultListener cbListener = new UserInfo.ResultListener() {
					public void onSuccess(final String message) {
						listener.onPurchaseSuccess(message);

						purchasing = false;
						// The loading dialog shown before billingManager.startPurchase is closed
						// here and in onFailure.
						showLoading(activity, false);
						logPurchaseDone(activity, orderId, iapName, price, pktId);
						
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showAlert(Translations.iapSuccessTitle, message);
							}
						});
					}

					public void onFailure(final int code, final String message, final String pktId) {
						listener.onPurchaseFailed(message, code, pktId);

						purchasing = false;
						showLoading(activity, false);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Puts the numeric result code into the title's @code placeholder.
								String title = Translations.iapFailTitle.replace("@code", String.valueOf(code));
								showAlert(title, message);
							}
						});
					}
				};
				
				UserInfo userInfo = new UserInfo();
				userInfo.setBasicInfo(pktId, orderId, iapName, price, svrId, roleId, roleName);
				showLoading(activity, true);
				billingManager.startPurchase(activity, userInfo, cbListener);
			}
		} catch (Exception e) {
			// Any exception in setup reports code -1001 in the title, and the purchasing flag is
			// left as it was.
			showAlert(Translations.errorCodePopupTitle.replace("@code", String.valueOf(-1001)), Translations.iapFailMsg2);
		}
		
	}

	/**
	 * Builds one dialog lazily and reuses it, so a context passed on a later call is ignored once
	 * the dialog exists.
	 */
	public void showLoading(Context context, boolean isShow) {
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setIcon(0);
                loadingDialog.setTitle("Loading...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // Returns true for a back-key release, so that event counts as handled and
                        // does not close the dialog.
                        return ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP);
                    }
                });
            }
            if (!loadingDialog.isShowing()) loadingDialog.show();
        }
        else {
        	if (loadingDialog != null && loadingDialog.isShowing()) {
        		loadingDialog.dismiss();
        	}
        }
    }
	
	public void showPaymentDialog(Context context, LoginCallback listener) {
		// A new dialog is created only when none exists or the previous one is no longer showing,
		// so repeated taps do not stack dialogs.
		if (loginDialog == null || !loginDialog.isShowing()) {
			loginDialog = new LoginDialog2(context, listener);
			loginDialog.showOrAutoLogin();
		}
	}
}
