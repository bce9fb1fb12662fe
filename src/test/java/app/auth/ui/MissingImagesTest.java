/*
 * Builds each sign-in dialog on a context that lacks the image assets and checks that the views
 * other tests click are still created.
 */
package app.auth.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.Sdk;

/** A game that ships the SDK's images as drawables, not as assets: every form is still built. */
@RunWith(RobolectricTestRunner.class)
public class MissingImagesTest {
    @Test
    public void dialogsBuildTheirWholeFormWhenImageAssetsAreAbsent() throws Exception {
        Context noImages = Sdk.withoutImageAssets(Sdk.host());
        Dialog login = new LoginDialog2(noImages, null);
        // These ids include the guest (10), Facebook (8) and Google (9) buttons that the other
        // tests press.
        for (int id : new int[] {3, 4, 5, 8, 9, 10}) assertNotNull("sign-in view " + id, login.findViewById(id));
        assertNotNull("register button", new LoginDialog3(noImages, null).findViewById(6));
        assertNotNull("reset send button", new EmailInputDialog(noImages, null).findViewById(5));
        assertNotNull("link button", new LoginDialog(noImages, null).findViewById(12));
        assertNotNull("welcome logout button", new OfferDialog(noImages, null).findViewById(8));
    }
}
