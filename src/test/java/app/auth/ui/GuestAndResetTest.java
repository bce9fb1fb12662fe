/*
 * Drives the guest path and the password-reset path of the sign-in dialogs against a PortalServer
 * that is started before each test and stopped after it. openLinkAsGuest signs in as a guest and
 * opens the link form from the welcome dialog, and submit fills that form and presses its id 12
 * button. Each test starts its own HostActivity through Sdk.host, and idling the main looper for
 * six seconds runs the welcome countdown.
 */
package app.auth.ui;

import static app.auth.ui.AccountSignInTest.alert;
import static app.auth.ui.AccountSignInTest.checkBadAnswers;
import static app.auth.ui.AccountSignInTest.field;
import static app.auth.ui.AccountSignInTest.openLogin;
import static app.auth.ui.AccountSignInTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import app.billing.PrefsStore;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import portal.PortalServer;
import support.HostActivity;
import support.Sdk;

/** Guest sign-in (LoginDialog2 id 10), linking the guest (LoginDialog), password reset (EmailInputDialog). */
@RunWith(RobolectricTestRunner.class)
public class GuestAndResetTest {
    private PortalServer portal;

    @Before
    public void startPortal() {
        portal = Sdk.portal();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Clicks id 10 on a fresh sign-in dialog; a fresh portal's first account gets id 100001, so
     * the guest is named guest_100001. The link form is returned only after the check that the
     * welcome dialog closed behind it.
     */
    private static LoginDialog openLinkAsGuest(HostActivity host) {
        Sdk.click(openLogin(host), 10);
        OfferDialog welcome = Sdk.waitForDialog(OfferDialog.class);
        assertEquals("Welcome, guest_100001", text(welcome, 3));
        assertEquals("Link account", text(welcome, 9));
        Sdk.click(welcome, 9);
        LoginDialog link = Sdk.waitForDialog(LoginDialog.class);
        assertFalse(welcome.isShowing());
        return link;
    }

    private static void submit(LoginDialog link, String user, String password, String email) {
        field(link, "New account name").setText(user);
        field(link, "Password").setText(password);
        field(link, "Email").setText(email);
        Sdk.click(link, 12);
    }

    @Test
    public void guestSignsInThenLinksTheAccountFromWelcome() {
        HostActivity host = Sdk.host();
        LoginDialog link = openLinkAsGuest(host);
        assertEquals("Link", text(link, 12));
        submit(link, "linked1", "secret1", "linked@example.com");

        OfferDialog welcome = Sdk.waitForDialog(OfferDialog.class);
        assertFalse(link.isShowing());
        assertEquals("Account linked to linked1", ShadowToast.getTextOfLatestToast());
        assertEquals("Welcome, linked1", text(welcome, 3));
        assertNull(welcome.findViewById(9)); // no longer a guest
        // Six seconds of main-looper time run out the welcome countdown, and the login event keeps
        // the guest's id 100001 but carries the new name linked1 and the token the SDK stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("login 100001 linked1 " + PrefsStore.getAccessToken(host)), host.events);
    }

    @Test
    public void linkDialogChecksFormTogglesPasswordReportsRefusalsAndGoesBack() throws Exception {
        LoginDialog link = openLinkAsGuest(Sdk.host());
        EditText password = field(link, "Password");
        // Id 4 toggles password visibility: 145 is text plus visible-password and 129 is text plus
        // password, so a second click hides it again.
        Sdk.click(link, 4);
        assertEquals(145, password.getInputType());
        Sdk.click(link, 4);
        assertEquals(129, password.getInputType());

        // The client checks run in this order and each shows a "Notice" alert with no code
        // ("link1" and "12345" have five characters). The portal's refusal of a taken name arrives
        // as "Error (3)", with its code in the title.
        submit(link, "link1", "secret1", "l@example.com");
        assertEquals("The account name needs at least 6 characters.", alert("Notice"));
        submit(link, "linked1", "12345", "l@example.com");
        assertEquals("The password needs at least 6 characters.", alert("Notice"));
        submit(link, "linked1", "secret1", "");
        assertEquals("Please enter your email address.", alert("Notice"));
        submit(link, "guest_100001", "secret1", "l@example.com");
        assertEquals("Username guest_100001 is already taken", alert("Error (3)"));
        checkBadAnswers(link, 12);

        // Id 1 closes the form without linking, so the welcome dialog that comes back still offers
        // the link button.
        Sdk.click(link, 1);
        assertFalse(link.isShowing());
        assertEquals("Link account", text(Sdk.waitForDialog(OfferDialog.class), 9)); // still a guest
    }

    @Test
    public void passwordResetShowsServerMessageAndOkReturnsToLogin() throws Exception {
        // The account must exist on the portal, because an unknown name gets code 5 instead, as
        // the next test shows.
        AccountSignInTest.signUp(portal, "player1", "secret1");
        LoginDialog2 login = openLogin(Sdk.host());
        Sdk.click(login, 6);
        EmailInputDialog reset = Sdk.waitForDialog(EmailInputDialog.class);
        assertFalse(login.isShowing());
        assertEquals("Send", text(reset, 5));
        field(reset, "Account name").setText("player1");
        Sdk.click(reset, 5);

        assertEquals("A password reset mail was sent to player1@example.com", Sdk.waitForAlert("Notice"));
        // Pressing OK on the notice is what closes the reset dialog and brings back the sign-in
        // dialog; Sdk.idle lets that run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.idle();
        assertFalse(reset.isShowing());
        assertTrue(Sdk.waitForDialog(LoginDialog2.class).isShowing());
    }

    @Test
    public void passwordResetChecksNameReportsRefusalsAndGoesBack() throws Exception {
        LoginDialog2 login = openLogin(Sdk.host());
        Sdk.click(login, 6);
        EmailInputDialog reset = Sdk.waitForDialog(EmailInputDialog.class);
        // An empty name is caught before any request, so its alert is titled plain "Error", unlike
        // the portal's "Error (5)" for a name it does not know.
        Sdk.click(reset, 5);
        assertEquals("Please enter your account name.", alert("Error"));
        field(reset, "Account name").setText("nobody1");
        Sdk.click(reset, 5);
        assertEquals("Unknown username", alert("Error (5)"));
        checkBadAnswers(reset, 5);

        Sdk.click(reset, 1);
        assertFalse(reset.isShowing());
        assertTrue(Sdk.waitForDialog(LoginDialog2.class).isShowing());
    }
}
