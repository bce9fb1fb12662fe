/*
 * Signs in through Facebook and Google by tapping the sign-in dialog's buttons, catching the
 * activity each tap starts for a result, and feeding a result back with Robolectric's
 * receiveResult, which calls the host's onActivityResult. The host then signs in against a fresh
 * PortalServer, stores the returned token through PrefsStore and shows the welcome dialog, whose
 * six-second countdown ends in a login event. The Facebook current token and the Google remembered
 * account are static, so setUp and tearDown clear them, and logout is checked to clear the portal
 * token and both of them.
 */
package app.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.billing.PrefsStore;
import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;
import support.HostActivity;
import support.Sdk;

/**
 * Facebook (LoginDialog2 id 8) and Google (id 9) sign-in through the host's onActivityResult, and
 * logout. NATIVE graphics: legacy graphics throws on the null class-path stream LoginDialog2
 * decodes first (a device returns null), which cuts the layout short before the social row.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    private PortalServer portal;

    @Before
    public void setUp() {
        // Cleared before each test as well as after it, so state left by another test class in the
        // same run cannot carry in.
        signedOutOfBoth();
        portal = Sdk.portal();
    }

    @After
    public void tearDown() {
        portal.stop();
        signedOutOfBoth();
    }

    /** The Facebook current token and the Google remembered account are static: none before or after a test. */
    private static void signedOutOfBoth() {
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    private static LoginDialog2 loginDialog(HostActivity activity) {
        activity.showLogin();
        return Sdk.waitForDialog(LoginDialog2.class);
    }

    /** Taps Facebook, checks the login screen was started, and hands its result back to the host. */
    private static LoginDialog2 facebookResult(HostActivity activity, Intent data) {
        LoginDialog2 dialog = loginDialog(activity);
        Sdk.click(dialog, 8);
        // Tapping Facebook only starts an activity for a result, and the shadow records that
        // activity's intent and request code.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginButton.ACTION_LOGIN, started.intent.getAction());
        assertEquals(LoginButton.REQUEST_CODE, started.requestCode);
        // receiveResult hands RESULT_OK and the extras to the host's onActivityResult, which is
        // where the SDK picks up the Facebook answer.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return dialog;
    }

    private static Intent facebookAccount(String businessToken) {
        Intent data = new Intent()
                .putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "fb-access")
                .putExtra(LoginButton.EXTRA_ID, "fb-1")
                .putExtra(LoginButton.EXTRA_NAME, "Fay Book")
                .putExtra(LoginButton.EXTRA_EMAIL, "fay@example.com");
        // With a null argument the business-token extra is left out entirely, which is what the
        // -101 test relies on.
        return businessToken == null ? data : data.putExtra(LoginButton.EXTRA_TOKEN_FOR_BUSINESS, businessToken);
    }

    /** Taps Google, checks the sign-in screen was started with SdkConfig.googleSignInRequestCode, and hands its result back. */
    private static void googleResult(HostActivity activity, LoginDialog2 dialog, Intent data) {
        Sdk.click(dialog, 9);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.intent.getAction());
        assertEquals(911, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** The welcome dialog, then after its countdown onLoginSuccess with the stored token. */
    private static void welcomedAs(HostActivity activity, String userIdAndName) {
        Sdk.waitForDialog(OfferDialog.class);
        // The token is stored as soon as the portal answers, before the countdown, while the
        // host's login callback waits until the countdown ends.
        String token = PrefsStore.getAccessToken(activity);
        assertTrue(token.length() > 0);
        assertEquals(Collections.emptyList(), activity.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Collections.singletonList("login " + userIdAndName + " " + token), activity.events);
    }

    @Test
    public void facebookSignInOfANewUserEndsInWelcomeAndLoginSuccess() {
        HostActivity activity = Sdk.host();
        facebookResult(activity, facebookAccount("tfb-1"));
        welcomedAs(activity, "100001 fb_100001");
        // The access token from the Facebook result also becomes the static current token, which
        // logout later clears.
        assertEquals("fb-access", AccessToken.getCurrentAccessToken().getToken());
    }

    @Test
    public void facebookProfileWithoutBusinessTokenShowsMinus101() {
        HostActivity activity = Sdk.host();
        LoginDialog2 dialog = facebookResult(activity, facebookAccount(null));
        String msg = Sdk.waitForAlert("Notice");
        // Only the ending ", (-101)", the code after the message, is fixed; the text before it is
        // not compared.
        assertTrue(msg, msg.endsWith(", (-101)"));
        // No request went out: no account token was stored and the login dialog stays.
        assertEquals("", PrefsStore.getAccessToken(activity));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void googleSignInOfANewUserEndsInWelcomeAndLoginSuccess() {
        HostActivity activity = Sdk.host();
        googleResult(activity, loginDialog(activity), new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "gail@example.com")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gg-id-token"));
        welcomedAs(activity, "100001 gg_100001");
        assertEquals("gail@example.com", GoogleSignIn.getLastSignedInAccount(activity).getEmail());
    }

    @Test
    public void cancelledGoogleSignInShowsNothingAndAFailureShowsTheGoogleAlert() {
        HostActivity activity = Sdk.host();
        LoginDialog2 dialog = loginDialog(activity);

        // A cancelled status shows no alert at all: the latest dialog is still the sign-in dialog,
        // and it stays open.
        googleResult(activity, dialog, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, GoogleSignIn.SIGN_IN_CANCELLED));
        Sdk.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        // Status 7 is not handled as a cancel: it shows an "Error" alert with a fixed prefix and
        // neither stores a token nor reports a login.
        googleResult(activity, dialog, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7));
        String msg = Sdk.waitForAlert("Error");
        assertTrue(msg, msg.startsWith("Google sign-in failed. "));
        assertEquals("", PrefsStore.getAccessToken(activity));
        assertTrue(activity.events.isEmpty());
    }

    @Test
    public void logoutClearsTokenSignsOutOfBothAndCallsBackSoTheNextStartShowsLogin() {
        HostActivity activity = Sdk.host();
        facebookResult(activity, facebookAccount("tfb-2"));
        Sdk.waitForDialog(OfferDialog.class);
        // Sets a remembered Google account directly, so that logout has both a Facebook and a
        // Google sign-in to clear.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "gail@example.com").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gg"));
        assertTrue(PrefsStore.getAccessToken(activity).length() > 0);
        assertNotNull(AccessToken.getCurrentAccessToken());
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));

        // The callback runs before logout returns, since the event is checked with no idling in
        // between.
        activity.sdk.logout(() -> activity.events.add("logged out"));
        assertEquals(Collections.singletonList("logged out"), activity.events);
        assertEquals("", PrefsStore.getAccessToken(activity));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        // With the portal's still valid token kept, the next start would sign in by itself instead.
        HostActivity next = Sdk.host();
        assertTrue(loginDialog(next).isShowing());
    }
}
