/*
 * Runs a purchase from startPurchase through the loading dialog, the portal's /pay/init, the
 * store's purchase flow and /pay/verify, and checks the alert and the listener event that each
 * outcome ends in. Most tests first sign up a player with GameApiClient and hand its token to
 * SdkUtils, and the rest use no token or a refused one. Host events read "unpaid" with a code and
 * a message, or "paid" with a message. AnalyticsHelper.instance, the SdkUtils token and a static
 * purchasing flag outlive a test, so setUp saves them and tearDown restores them.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import api.client.GameApiClient;
import app.analytics.AnalyticsHelper;
import com.android.billingclient.api.Purchase;
import http.ApiCallback;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import portal.PortalServer;
import support.HostActivity;
import support.Sdk;

/** In-app purchase: AnalyticsHelper.startPurchase -> BillingManager -> /pay/init, the store, /pay/verify. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private PortalServer portal;
    private AnalyticsHelper oldInstance;
    private String oldToken;

    @Before
    public void setUp() {
        oldInstance = AnalyticsHelper.instance;
        oldToken = SdkUtils.getAccessToken();
        portal = Sdk.portal();
    }

    @After
    public void tearDown() throws Exception {
        portal.stop();
        j0.a_2.deliverOnNextFlow(null);
        SdkUtils.setAccessToken(oldToken);
        AnalyticsHelper.instance = oldInstance;
        // The flag is read by reflection, reset to false and only then asserted, so a flow left
        // running fails this test without making later startPurchase calls do nothing.
        Field f = AnalyticsHelper.class.getDeclaredField("purchasing");
        f.setAccessible(true);
        Object left = f.get(null);
        f.set(null, false);
        assertEquals("purchasing after the test", false, left);
    }

    /**
     * Signed in as the SDK leaves a player after sign-in: an account made through the portal with
     * the SDK's own client, its token handed to SdkUtils.setAccessToken.
     */
    private static HostActivity signedIn() {
        HostActivity a = Sdk.host();
        String[] answer = new String[1];
        // Both callbacks store the body, so the wait also ends on a refusal, and the parse below
        // then fails with that body as its message.
        new GameApiClient().signUp("player1", "secret1", "device-1", "p1@example.com", new ApiCallback() {
            public void onLoading(int type) {}

            public void onSuccess(int type, String body) {
                answer[0] = body;
            }

            public void onFailure(int type, String body) {
                answer[0] = body;
            }
        });
        // Sign-up answers asynchronously, so the test waits until a body has been stored.
        Sdk.waitUntil("sign-up", () -> answer[0] != null);
        try {
            SdkUtils.setAccessToken(new JSONObject(answer[0]).getJSONObject("data").getString("access_token"));
        } catch (JSONException e) {
            throw new AssertionError(answer[0], e);
        }
        return a;
    }

    private static void buy(HostActivity a, String productId) {
        a.sdk.startPurchase(a, "10", productId, "order-1", "100 gems", "20000", "12", "r1", "Hero", a.purchaseListener);
    }

    /** Idles a while so that a wrongly started second flow would have time to answer. */
    private static void settle() throws InterruptedException {
        // About 300 ms in all: thirty rounds of idling the main looper, each followed by a 10 ms
        // sleep, so that work on other threads can post back.
        for (int i = 0; i < 30; i++) {
            Sdk.idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void signedInPurchaseShowsLoadingOpensTheStoreAndEndsCancelled() {
        HostActivity a = signedIn();
        buy(a, "gem_pack_100");
        // The loading dialog is already the latest dialog when startPurchase returns, before the
        // portal has answered.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Code 1 comes only from the store's flow, which opens only after /pay/init answered code 1.
        assertEquals("You have cancelled the transaction.", Sdk.waitForAlert("Purchase failed (1)"));
        assertEquals(Collections.singletonList("unpaid 1 You have cancelled the transaction."), a.events);
        // Ending the flow also dismisses the loading dialog.
        assertFalse(loading.isShowing());
    }

    @Test
    public void secondCallWhileOneIsInFlightDoesNothing() throws Exception {
        HostActivity a = signedIn();
        buy(a, "gem_pack_100");
        // Started while the first purchase is still in flight: it neither opens a second flow nor
        // adds a second event, even after settle gives it time.
        buy(a, "gem_pack_500");
        Sdk.waitForAlert("Purchase failed (1)");
        settle();
        assertEquals(Collections.singletonList("unpaid 1 You have cancelled the transaction."), a.events);
    }

    @Test
    public void validationShowsTheLastFailingChecksAlertAndStartsNothing() {
        HostActivity a = Sdk.host();
        // An empty product id is caught before any request, and the alert title "Error" carries no
        // code.
        a.sdk.startPurchase(a, "10", "", "order-1", "100 gems", "20000", "12", "r1", "Hero", a.purchaseListener);
        assertEquals("The product id is missing.", Sdk.waitForAlert("Error"));
        // Empty price and role level: role level is checked later, so its message wins.
        a.sdk.startPurchase(a, "", "gem_pack_100", "order-1", "100 gems", "", "12", "r1", "Hero", a.purchaseListener);
        assertEquals("The character level is missing.", Sdk.waitForAlert("Error"));
        // Everything empty and no listener: the listener check is the last one.
        a.sdk.startPurchase(a, "", "", "", "", "", "", null, null, null);
        assertEquals("No purchase listener was given.", Sdk.waitForAlert("Error"));

        // None of the three calls reached the listener or showed the loading dialog.
        assertTrue(a.events.isEmpty());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog));
    }

    @Test
    public void productIsMatchedIgnoringCaseAndAnUnknownOneEndsInMinus1003() {
        HostActivity a = signedIn();
        // The argument that buy passes as "r1" is null here, and the flow still reaches the
        // product lookup, so that argument is not among the checked ones.
        a.sdk.startPurchase(a, "10", "diamond_pack", "order-1", "gems", "20000", "12", null, "Hero", a.purchaseListener);
        assertEquals("This product is not on sale in Google Play.", Sdk.waitForAlert("Purchase failed (-1003)"));

        // The upper-case id still matches gem_pack_100, because this purchase gets as far as the
        // store flow's code 1.
        buy(a, "GEM_PACK_100");
        Sdk.waitForAlert("Purchase failed (1)");
        assertEquals(Arrays.asList("unpaid -1003 This product is not on sale in Google Play.",
                "unpaid 1 You have cancelled the transaction."), a.events);
    }

    @Test
    public void serverRefusalOfTheTokenEndsInItsCodeAndMessage() {
        HostActivity a = Sdk.host();
        // No sign-up: /pay/init refuses this token with code 6, which becomes both the code in the
        // alert title and the event.
        SdkUtils.setAccessToken("expired-token");
        buy(a, "gem_pack_100");
        assertEquals("Invalid or expired access token", Sdk.waitForAlert("Purchase failed (6)"));
        assertEquals(Collections.singletonList("unpaid 6 Invalid or expired access token"), a.events);
    }

    @Test
    public void paidPurchaseIsConsumedAndVerifiedPendingAndOtherStatesFail() {
        HostActivity a = signedIn();
        // With a Purchase of state 1 handed over first, the flow ends verified instead of
        // cancelled.
        j0.a_2.deliverOnNextFlow(new Purchase("GPA.0001", "{\"orderId\":\"GPA.0001\"}", 1));
        buy(a, "gem_pack_100");
        // The success message comes only from /pay/verify answering code 1.
        assertEquals("Thank you, your purchase was verified.", Sdk.waitForAlert("Purchase complete"));
        assertEquals(Collections.singletonList("paid Thank you, your purchase was verified."), a.events);
        // Consuming may finish after the alert, so the test waits for its log line.
        Sdk.waitUntil("consume", () -> ShadowLog.getLogsForTag("IAP_Tag").stream()
                .anyMatch(l -> l.msg.equals("renew item success!")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList())
                .contains("logEvent payiap_done {currency=VND, order_id=order-1, order_info=100 gems, price=20000, product_id=gem_pack_100}"));

        a.events.clear();
        // State 2 ends in code -7 and state 0 in code -1003.
        j0.a_2.deliverOnNextFlow(new Purchase("GPA.0002", "{}", 2));
        buy(a, "gem_pack_100");
        assertEquals("Your transaction is pending.", Sdk.waitForAlert("Purchase failed (-7)"));

        j0.a_2.deliverOnNextFlow(new Purchase("GPA.0003", "{}", 0));
        buy(a, "gem_pack_100");
        assertEquals("The purchase was not completed.", Sdk.waitForAlert("Purchase failed (-1003)"));
        assertEquals(Arrays.asList("unpaid -7 Your transaction is pending.",
                "unpaid -1003 The purchase was not completed."), a.events);
    }
}
