/*
 * Tests what AnalyticsHelper passes to Firebase and AppsFlyer, read back from ShadowLog by tag.
 * setUp saves the static helper instance, the SdkUtils session values, the recent login message
 * and the guest flag, and tearDown restores them. This keeps one test's sign-in from leaking into
 * the next. Each test starts its host through the support Sdk class and clears the log before the
 * actions it checks, so only their lines are compared.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.auth.ui.LoginDialog2;
import app.auth.ui.OfferDialog;
import app.billing.SdkConfig;
import app.billing.SdkUtils;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import portal.PortalServer;
import support.HostActivity;
import support.Sdk;

/** Analytics events: what AnalyticsHelper hands the Firebase and AppsFlyer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    private PortalServer portal;
    private AnalyticsHelper oldInstance;
    /**
     * oldKey and oldSecret hold the user id and user name as SdkUtils returns them.
     */
    private String oldToken, oldKey, oldSecret, oldLoginMessage;
    private boolean oldGuest;

    @Before
    public void setUp() {
        oldInstance = AnalyticsHelper.instance;
        oldToken = SdkUtils.getAccessToken();
        oldKey = SdkUtils.getUserId();
        oldSecret = SdkUtils.getUserName();
        oldLoginMessage = SdkUtils.recentLoginMessage;
        oldGuest = SdkConfig.isGuest;
        portal = Sdk.portal();
    }

    @After
    public void tearDown() {
        portal.stop();
        SdkUtils.setAccessToken(oldToken);
        SdkUtils.setUserId(oldKey);
        SdkUtils.setUserName(oldSecret);
        SdkUtils.recentLoginMessage = oldLoginMessage;
        SdkConfig.isGuest = oldGuest;
        AnalyticsHelper.instance = oldInstance;
    }

    private static List<String> logs(String tag) {
        // Only each entry's message is kept, in logging order, so assertions compare plain
        // strings.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startSignInAndPurchaseDoneReachBothStandIns() {
        HostActivity a = Sdk.host();
        // Starting the host alone already starts AppsFlyer and hands it the Firebase messaging
        // token as its uninstall token. The token is read from the getToken line rather than
        // written into the test.
        assertTrue(logs("AppsFlyer").contains("start demo.game"));
        String token = logs("FirebaseMessaging").stream().filter(m -> m.startsWith("getToken "))
                .findFirst().get().substring("getToken ".length());
        assertTrue(logs("AppsFlyer").contains("updateServerUninstallToken " + token));

        a.showLogin();
        // View 10 on the login dialog signs in as a guest, as the guest_ name checked below shows.
        Sdk.click(Sdk.waitForDialog(LoginDialog2.class), 10);
        OfferDialog welcome = Sdk.waitForDialog(OfferDialog.class);
        // Clearing here, after the welcome dialog appears, leaves only what the finished login and
        // the purchase log.
        ShadowLog.clear();
        // Six seconds of looper time let the welcome dialog close on its own. The login callback
        // and the login events come then, after the clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(welcome.isShowing());
        String uid = SdkUtils.getUserId();
        String name = SdkUtils.getUserName();
        assertTrue(name.startsWith("guest_"));
        assertEquals(Collections.singletonList("login " + uid + " " + name + " " + SdkUtils.getAccessToken()), a.events);

        a.sdk.logPurchaseDone(a, "order-1", "100 gems", "20000", "gem_pack_100");
        // Firebase gets setUserId, then two login events with different key sets, then the
        // purchase with currency VND added.
        assertEquals(Arrays.asList(
                "setUserId " + uid,
                "logEvent login {item_id=" + uid + ", item_name=" + name + "}",
                "logEvent login {uID=" + uid + ", uName=" + name + "}",
                "logEvent payiap_done {currency=VND, order_id=order-1, order_info=100 gems, price=20000, product_id=gem_pack_100}"),
                logs("FirebaseAnalytics"));
        // AppsFlyer gets the price "20000" parsed as a number, 20000.0, as both af_price and
        // af_revenue, next to the same order keys Firebase received.
        assertEquals(Arrays.asList(
                "setCustomerUserId " + uid,
                "logEvent af_login {af_content=" + name + ", af_customer_user_id=" + uid
                        + ", af_description=demo.game, uID=" + uid + ", uName=" + name + "}",
                "logEvent af_purchase {af_content_id=order-1, af_content_type=100 gems, af_currency=VND, af_price=20000.0,"
                        + " af_revenue=20000.0, order_id=order-1, order_info=100 gems, product_id=gem_pack_100}"),
                logs("AppsFlyer"));
    }

    @Test
    public void afKeysAreAddedAfterTheFirebaseBundleIsBuilt() {
        HostActivity a = Sdk.host();
        SdkUtils.setUserId("u1");
        SdkUtils.setUserName("player1");
        ShadowLog.clear();
        a.sdk.logFirstPurchase(a, "r1", "gem_pack_100");
        a.sdk.logUserServer(a, "r1", "12");
        a.sdk.logLevelAchieved(a, "7");
        assertEquals(Arrays.asList(
                "logEvent first_purchase {currency=VND, price=1, product_id=gem_pack_100, role_id=r1, uID=u1, uName=player1}",
                "logEvent user_server_12 {role_id=r1, server_id=12, uID=u1, uName=player1}"),
                logs("FirebaseAnalytics"));
        assertEquals(Arrays.asList(
                "logEvent first_purchase {af_content_id=gem_pack_100, af_currency=VND, af_price=1, af_revenue=1,"
                        + " product_id=gem_pack_100, role_id=r1, uID=u1, uName=player1}",
                "logEvent user_server_12 {role_id=r1, server_id=12, uID=u1, uName=player1}",
                "logEvent af_level_achieved {af_content=player1, af_customer_user_id=u1, af_description=demo.game, af_level=7}"),
                logs("AppsFlyer"));
    }

    @Test
    public void priceThatIsNotANumberReachesFirebaseAndStopsBeforeAppsFlyer() {
        HostActivity a = Sdk.host();
        ShadowLog.clear();
        a.sdk.logPurchaseDone(a, "order-2", "100 gems", "abc", "gem_pack_100");
        // The price "abc" reaches Firebase unchanged, but no AppsFlyer line at all is logged for
        // this purchase.
        assertEquals(Collections.singletonList(
                "logEvent payiap_done {currency=VND, order_id=order-2, order_info=100 gems, price=abc, product_id=gem_pack_100}"),
                logs("FirebaseAnalytics"));
        assertEquals(Collections.emptyList(), logs("AppsFlyer"));
    }
}
