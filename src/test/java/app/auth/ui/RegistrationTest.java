/*
 * Takes the registration dialog, opened from id 7 of the sign-in dialog, through a successful
 * sign-up, its form checks and server refusals, and the links in its legal text. A PortalServer is
 * started before each test and stopped after it, and submit fills the three fields and presses id
 * 6. A successful sign-up lands on the welcome dialog, and the host hears of the login only after
 * six seconds of main-looper time. tap turns a phrase of a TextView into a touch at its middle so
 * that a link span can be clicked.
 */
package app.auth.ui;

import static app.auth.ui.AccountSignInTest.alert;
import static app.auth.ui.AccountSignInTest.checkBadAnswers;
import static app.auth.ui.AccountSignInTest.field;
import static app.auth.ui.AccountSignInTest.openLogin;
import static app.auth.ui.AccountSignInTest.text;
import static app.auth.ui.AccountSignInTest.views;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;
import app.billing.PrefsStore;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portal.PortalServer;
import support.HostActivity;
import support.Sdk;

/** Registration (LoginDialog3 from LoginDialog2's id 7), its checks, and the legal text's links. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private PortalServer portal;

    @Before
    public void startPortal() {
        portal = Sdk.portal();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    private static LoginDialog3 openRegistration(HostActivity host) {
        LoginDialog2 login = openLogin(host);
        Sdk.click(login, 7);
        LoginDialog3 registration = Sdk.waitForDialog(LoginDialog3.class);
        assertFalse(login.isShowing());
        return registration;
    }

    private static void submit(LoginDialog3 d, String user, String password, String email) {
        field(d, "Account name (letters and digits)").setText(user);
        field(d, "Password").setText(password);
        field(d, "Email").setText(email);
        Sdk.click(d, 6);
    }

    @Test
    public void registerLandsOnWelcomeWhoseCountdownCompletesLogin() {
        HostActivity host = Sdk.host();
        LoginDialog3 registration = openRegistration(host);
        assertEquals("Register", text(registration, 6));
        submit(registration, "newbie1", "secret1", "newbie@example.com");

        OfferDialog welcome = Sdk.waitForDialog(OfferDialog.class);
        assertFalse(registration.isShowing());
        assertEquals("Welcome, newbie1", text(welcome, 3));
        assertEquals("Welcome! This is your first sign-in", text(welcome, 5));
        assertEquals("Play", text(welcome, 6));
        // Only the start of the countdown text is fixed, so the time part is not compared, and
        // until the countdown ends the host has recorded no event.
        assertTrue(text(welcome, 7).startsWith("Entering the game in "));
        assertTrue(host.events.isEmpty());

        // After six seconds the countdown reports the login with the new account's id 100001, its
        // name and the stored token, and closes the welcome dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("login 100001 newbie1 " + PrefsStore.getAccessToken(host)), host.events);
        assertFalse(welcome.isShowing());
    }

    @Test
    public void registrationChecksFormAndReportsServerRefusalsThenGoesBack() throws Exception {
        AccountSignInTest.signUp(portal, "taken01", "secret1");
        HostActivity host = Sdk.host();
        LoginDialog3 registration = openRegistration(host);
        // The checks run name length, then name characters, then password, then email: "new01" has
        // five characters, "new_user1" has nine but an underscore, and a lone space counts as no
        // email.
        submit(registration, "new01", "secret1", "a@example.com");
        assertEquals("The account name needs at least 6 characters.", alert("Notice"));
        submit(registration, "new_user1", "secret1", "a@example.com");
        assertEquals("The account name may hold only letters and digits.", alert("Notice"));
        submit(registration, "newuser1", "12345", "a@example.com");
        assertEquals("The password needs at least 6 characters.", alert("Notice"));
        submit(registration, "newuser1", "secret1", " ");
        assertEquals("Please enter your email address.", alert("Notice"));

        // taken01 was signed up before the dialog opened, so only the portal can refuse it, and it
        // does so with code 3 in the alert title.
        submit(registration, "taken01", "secret1", "a@example.com");
        assertEquals("Username taken01 is already taken", alert("Error (3)"));
        checkBadAnswers(registration, 6);

        AccountSignInTest.checkUnreadableProfile(registration, 6, host);

        Sdk.click(registration, 1);
        assertFalse(registration.isShowing());
        assertTrue(Sdk.waitForDialog(LoginDialog2.class).isShowing());
    }

    @Test
    public void legalTextLinksOpenTermsAndPolicyPagesThatClose() {
        LoginDialog3 registration = openRegistration(Sdk.host());
        // getLayout stays null until the text view is laid out, and tap needs the layout to place
        // its touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lay the dialog out
        TextView legal = (TextView) registration.findViewById(7);
        assertEquals("By registering you accept the Terms of Use and the Privacy Policy.", legal.getText().toString());

        String[][] links = {{"Terms of Use", "https://portal.example/terms"}, {"Privacy Policy", "https://portal.example/policy"}};
        for (String[] link : links) {
            tap(legal, link[0]);
            WebViewDialog page = Sdk.waitForDialog(WebViewDialog.class);
            // The page dialog's WebView is found among its views by type, and its shadow reports
            // the last URL it was asked to load.
            WebView web = (WebView) views(page).stream().filter(v -> v instanceof WebView).findFirst().get();
            assertEquals(link[1], shadowOf(web).getLastLoadedUrl());
            // Id 1 closes the page and leaves the registration dialog showing, so the loop's
            // second link is tapped on the same text view.
            Sdk.click(page, 1);
            assertFalse(page.isShowing());
            assertTrue(registration.isShowing());
        }
    }

    /** A finger down and up on the middle of the given words of the text view. */
    private static void tap(TextView view, String words) {
        Layout layout = view.getLayout();
        // Aims at the phrase's middle character: "Terms of Use" starts at index 30 of the legal
        // text, and 30 + 12 / 2 gives offset 36.
        int offset = view.getText().toString().indexOf(words) + words.length() / 2;
        int line = layout.getLineForOffset(offset);
        // Layout positions leave out the view's padding, so the total padding is added; y is the
        // middle of the line that holds the offset.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point and time form a tap that the text view's link
            // handling resolves, and Sdk.idle afterwards lets the page dialog appear.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        Sdk.idle();
    }
}
