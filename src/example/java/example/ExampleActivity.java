/*
 * Host activity of the example game: onCreate builds one AnalyticsHelper, opens the SDK's sign-in
 * flow through showPaymentDialog and prints the login result. The activity forwards activity
 * results, resume and pause to that same helper. buy starts a purchase with fixed server, role and
 * item values. The sdk field is set only in onCreate, so buy and the lifecycle forwards assume
 * onCreate has already run.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.AnalyticsHelper;

/** A game's Activity as the SDK expects it: the host's part and no more. */
public class ExampleActivity extends Activity {
    AnalyticsHelper sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed as the host, and every later call in this class goes through this
        // one helper instance.
        sdk = new AnalyticsHelper(this);
        sdk.showPaymentDialog(this, new AnalyticsHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String username, String accessToken) {
                System.out.println("example: onLoginSuccess userId=" + userId + " username=" + username + " token=" + accessToken);
            }

            @Override
            public void onLoginFailed() {
                System.out.println("example: onLoginFailed");
            }
        });
    }

    /** Starts a purchase of a product for role "r1" on server "1". */
    public void buy(String productId, String orderId, String price) {
        sdk.startPurchase(this, "10", productId, orderId, "Gems", price, "1", "r1", "Hero", new AnalyticsHelper.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(String message) {
                System.out.println("example: onPurchaseSuccess " + message);
            }

            @Override
            public void onPurchaseFailed(String errorMsg, int errorCode, String productId) {
                System.out.println("example: onPurchaseFailed " + errorCode + " " + errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this host reach the helper only through this forward.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.resumeBilling();
    }

    @Override
    protected void onPause() {
        // Billing is paused before the superclass call, mirroring onResume, which resumes billing
        // only after its superclass call.
        sdk.pauseBilling();
        super.onPause();
    }
}
