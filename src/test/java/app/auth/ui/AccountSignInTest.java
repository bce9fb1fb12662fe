/*
 * Drives the account sign-in dialog against the portal server and throwaway local HTTP servers.
 * The tests check dialog texts, the stored token, alert titles and messages, and the host's event
 * list. Each test takes a portal from Sdk.portal before it runs and stops it after. The static
 * helpers at the end are shared with other dialog tests: they find views by id or hint, read and
 * close alerts, and supply servers that answer junk or ports with nothing listening. Steps wait on
 * dialogs through Sdk, so each one runs after the previous answer was handled.
 */
package app.auth.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import api.client.GameApiClient;
import app.billing.PrefsStore;
import app.billing.SdkUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;
import support.HostActivity;
import support.Sdk;

/**
 * Account sign-in (LoginDialog2), logout from welcome, auto sign-in. NATIVE graphics: the dialogs
 * first decode a null class-path stream, which legacy graphics turns into an exception that cuts
 * their layout short (a device returns null).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    /**
     * This message appears for every answer the client cannot use, whether the server sent junk or
     * was absent; only the code in the alert title tells the cases apart.
     */
    static final String CONNECT_FAIL = "Could not reach the server. Please try again.";

    private PortalServer portal;

    @Before
    public void startPortal() {
        portal = Sdk.portal();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    @Test
    public void signInThenLogOutFromWelcomeAndSignInAgain() throws Exception {
        // The account exists on the portal before the host starts, so only the sign-in itself is
        // exercised.
        signUp(portal, "player1", "secret1");
        HostActivity host = Sdk.host();
        LoginDialog2 login = openLogin(host);
        // On the login dialog, views 5, 6 and 7 carry the Sign in, Forgot password? and Register
        // texts.
        assertEquals(Arrays.asList("Sign in", "Forgot password?", "Register"), Arrays.asList(text(login, 5), text(login, 6), text(login, 7)));

        signIn(login, "player1", "secret1");
        OfferDialog welcome = Sdk.waitForDialog(OfferDialog.class);
        assertFalse(login.isShowing());
        assertEquals(Arrays.asList("Welcome, player1", "Log out"), Arrays.asList(text(welcome, 3), text(welcome, 8)));
        assertNull(welcome.findViewById(9)); // the link button is for guests only
        // The first token is kept to show that signing in again yields a different one.
        String firstToken = PrefsStore.getAccessToken(host);

        // Log out empties the stored token, closes the welcome and brings the login dialog back.
        Sdk.click(welcome, 8);
        assertEquals("", PrefsStore.getAccessToken(host));
        assertFalse(welcome.isShowing());
        login = Sdk.waitForDialog(LoginDialog2.class);

        signIn(login, "player1", "secret1");
        welcome = Sdk.waitForDialog(OfferDialog.class);
        // After a second sign-in, the welcome also shows when the account last signed in.
        assertTrue(text(welcome, 5).startsWith("Last sign-in: "));
        Sdk.click(welcome, 6);
        // Idling after the tap on view 6 checks that no leftover timer adds a second login event
        // or reopens the welcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // no countdown left running
        String token = PrefsStore.getAccessToken(host);
        assertNotEquals(firstToken, token);
        // Only the second sign-in reaches the host, because the first ended with Log out on the
        // welcome. The portal answers user id 100001 for this account.
        assertEquals(Arrays.asList("login 100001 player1 " + token), host.events);
        assertFalse(welcome.isShowing());
    }

    @Test
    public void signInShowsLocalAlertsServerRefusalUnreadableAnswersAndNoServer() throws Exception {
        signUp(portal, "player1", "secret1");
        HostActivity host = Sdk.host();
        LoginDialog2 login = openLogin(host);
        signIn(login, "playe", "secret1");
        // Names and passwords under six characters raise a Notice alert. The portal's refusal
        // shows its own code in the title, 4 for a wrong password.
        assertEquals("The account name needs at least 6 characters.", alert("Notice"));
        signIn(login, "player1", "12345");
        assertEquals("The password needs at least 6 characters.", alert("Notice"));
        signIn(login, "player1", "wrong-secret");
        assertEquals("Wrong password", alert("Error (4)"));
        // A refused sign-in stores no token.
        assertEquals("", PrefsStore.getAccessToken(host));
        // Both helpers submit the still-open login dialog again through view 5 and expect it to
        // stay open.
        checkBadAnswers(login, 5);
        checkUnreadableProfile(login, 5, host);
    }

    @Test
    public void eyeTogglesPasswordVisibility() {
        LoginDialog2 login = openLogin(Sdk.host());
        EditText password = (EditText) login.findViewById(4);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("secret1");
        Sdk.click(login, 3);
        // 129 is the text class with the password variation (1 + 128), and 145 the
        // visible-password variation (1 + 144). View 3 switches between them, and the
        // transformation method follows.
        assertEquals(145, password.getInputType());
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Sdk.click(login, 3);
        assertEquals(129, password.getInputType());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void restartSignsInWithStoredTokenWithoutLoginDialog() {
        HostActivity first = Sdk.host();
        // View 10 on the login dialog and then view 6 on the welcome create a guest account and
        // store its token.
        Sdk.click(openLogin(first), 10);
        Sdk.click(Sdk.waitForDialog(OfferDialog.class), 6);
        String token = PrefsStore.getAccessToken(first);
        // Clearing the in-memory token leaves only the stored one, as after a process restart.
        SdkUtils.setAccessToken(""); // a new process keeps only what was stored
        // Counting the login dialogs shown so far lets the end of the test prove the second host
        // opened none.
        long loginDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog2).count();

        HostActivity second = Sdk.host();
        second.showLogin();
        OfferDialog welcome = Sdk.waitForDialog(OfferDialog.class);
        assertEquals("Welcome, guest_100001", text(welcome, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The second host reports login with the same stored token, so no new token was issued.
        assertEquals(Arrays.asList("login 100001 guest_100001 " + token), second.events);
        assertEquals(loginDialogs, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog2).count());
    }

    @Test
    public void refusedUnreadableOrUnreachableTokenCheckLogsOutAndShowsLogin() throws Exception {
        // junk serves every loop round and is stopped in finally even when an assertion fails.
        HttpServer junk = answering("<html>busy</html>");
        try {
            // code 6 from the portal, a body that isn't JSON, no server
            for (String base : new String[] {portal.url(), url(junk), closedPort()}) {
                GameApiClient.baseUrl = base;
                // Each round stores an expired token before the host starts, so there is a token
                // for it to check.
                PrefsStore.setAccessToken(RuntimeEnvironment.getApplication(), "expired-token");
                HostActivity host = Sdk.host();
                host.showLogin();
                LoginDialog2 login = Sdk.waitForDialog(LoginDialog2.class);
                // base is the assertion message, which names the failing case.
                assertEquals(base, "", PrefsStore.getAccessToken(host));
                assertTrue(host.events.isEmpty());
                login.dismiss();
            }
        } finally {
            junk.stop(0);
        }
    }

    // ---- shared with the other dialog tests ----

    static LoginDialog2 openLogin(HostActivity host) {
        host.showLogin();
        return Sdk.waitForDialog(LoginDialog2.class);
    }

    static void signIn(LoginDialog2 login, String user, String password) {
        // The account field is found by its hint because it has no id; the password field has id
        // 4.
        field(login, "Account name").setText(user);
        ((EditText) login.findViewById(4)).setText(password);
        Sdk.click(login, 5);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static List<View> views(Dialog d) {
        // The walk is breadth-first: children are appended to the list being iterated, so the
        // index loop reaches every descendant of the decor view once.
        List<View> all = new ArrayList<>(List.of(d.getWindow().getDecorView()));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) all.get(i);
                for (int c = 0; c < g.getChildCount(); c++) all.add(g.getChildAt(c));
            }
        }
        return all;
    }

    /** The EditText with this hint (most fields have no id). */
    static EditText field(Dialog d, String hint) {
        for (View v : views(d)) {
            // String.valueOf turns a missing hint into text, so a field without a hint is compared
            // instead of throwing.
            if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        }
        throw new AssertionError("no field with hint " + hint);
    }

    /** Waits for the alert with this title, closes it and returns its message. */
    static String alert(String title) {
        String message = Sdk.waitForAlert(title);
        // Closing the alert here means callers only deal with its message.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }

    /** Submits against a 200 answer that isn't JSON (-99), then against no server (404). */
    static void checkBadAnswers(Dialog d, int submitId) throws Exception {
        // The base URL is saved and restored in finally, so later steps reach the portal again.
        String base = GameApiClient.baseUrl;
        HttpServer junk = answering("<html>busy</html>");
        try {
            GameApiClient.baseUrl = url(junk);
            Sdk.click(d, submitId);
            // A 200 answer that is not JSON gives code -99, and a port with nothing listening
            // gives 404; both show the same message.
            assertEquals(CONNECT_FAIL, alert("Error (-99)"));
            GameApiClient.baseUrl = closedPort();
            Sdk.click(d, submitId);
            assertEquals(CONNECT_FAIL, alert("Error (404)"));
        } finally {
            GameApiClient.baseUrl = base;
            junk.stop(0);
        }
        // Failed submissions must leave the dialog open for another try.
        assertTrue(d.isShowing());
    }

    /** The request is accepted, the profile answer lacks its fields: login fails with -99. */
    static void checkUnreadableProfile(Dialog d, int submitId, HostActivity host) throws Exception {
        // code 1 with an access token but no profile fields: the request is accepted, yet the
        // login fails with -99 and the host records login failed.
        HttpServer half = answering("{\"code\":1,\"msg\":\"ok\",\"data\":{\"access_token\":\"t1\"}}");
        String base = GameApiClient.baseUrl;
        try {
            GameApiClient.baseUrl = url(half);
            Sdk.click(d, submitId);
            assertEquals(CONNECT_FAIL, alert("Error (-99)"));
        } finally {
            GameApiClient.baseUrl = base;
            half.stop(0);
        }
        assertEquals(Arrays.asList("login failed"), host.events);
        assertTrue(d.isShowing());
    }

    /** A local server answering every request with HTTP 200 and this body. */
    static HttpServer answering(String body) throws Exception {
        // Port 0 lets the system pick a free loopback port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A positive length makes HttpServer send exactly these bytes with Content-Length; a
            // length of 0 would mean chunked encoding.
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String closedPort() throws Exception {
        // The socket only claims a free port and is closed by try-with-resources before the URL is
        // used, so nothing listens there.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /** An account made on the portal stand-in beforehand. */
    static void signUp(PortalServer portal, String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(portal.url() + "/account/signup").openConnection();
        c.setDoOutput(true); // a POST
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\",\"email\":\"" + user + "@example.com\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The portal answers code 1 when the account is made; anything else fails the test before
        // sign-in starts.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1"));
    }
}
