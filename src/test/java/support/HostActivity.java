/*
 * An Activity that hosts the SDK for tests. onCreate builds an AnalyticsHelper on itself, and the
 * result, resume and pause callbacks are passed on to it. Login and purchase outcomes are appended
 * to events as strings, in arrival order, for tests to assert on.
 */
package support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import app.analytics.AnalyticsHelper;
import java.util.ArrayList;
import java.util.List;

/** A game's Activity as tests host the SDK: it records what the SDK calls back. */
public class HostActivity extends Activity {
    /**
     * Null until onCreate runs, so showLogin and the lifecycle forwards need a created Activity.
     */
    public AnalyticsHelper sdk;
    public final List<String> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new AnalyticsHelper(this);
    }

    public void showLogin() {
        sdk.showPaymentDialog(this, new AnalyticsHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String username, String accessToken) {
                events.add("login " + userId + " " + username + " " + accessToken);
            }

            @Override
            public void onLoginFailed() {
                events.add("login failed");
            }
        });
    }

    public final AnalyticsHelper.PurchaseListener purchaseListener = new AnalyticsHelper.PurchaseListener() {
        @Override
        public void onPurchaseSuccess(String message) {
            events.add("paid " + message);
        }

        @Override
        public void onPurchaseFailed(String errorMsg, int errorCode, String productId) {
            // The product id is not recorded, so tests can only tell failures apart by code and
            // message.
            events.add("unpaid " + errorCode + " " + errorMsg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code, so the SDK decides which ones it
        // handles.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Billing resumes only after the Activity's own resume, and onPause pauses it before
        // super, so billing runs only while the Activity is resumed.
        sdk.resumeBilling();
    }

    @Override
    protected void onPause() {
        sdk.pauseBilling();
        super.onPause();
    }
}
