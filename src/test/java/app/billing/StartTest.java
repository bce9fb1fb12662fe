/*
 * Robolectric tests check the SDK's start. Building the host Activity creates an AnalyticsHelper,
 * which fills the static fields of SdkUtils, SdkConfig and Translations from the bundled assets
 * and the screen metrics; showLogin then puts LoginDialog2 on screen. The loader tests hand
 * loadGameInfo and loadLanguage a context whose assets are only the given files. Because the
 * fields are static and shared across tests, each test presets some of them, so a value left
 * unchanged shows that its key was skipped.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.auth.ui.LoginDialog2;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import support.HostActivity;
import support.Sdk;

/** The start: what new AnalyticsHelper(activity) loads, and the loaders' branches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsGameInfoLanguageAndScreenThenShowsLogin() {
        // Sdk.host runs the Activity through setup and then idles the main looper, so work posted
        // during the start has run before the asserts.
        HostActivity activity = Sdk.host();
        assertEquals("demo.game", SdkUtils.appId);
        assertEquals("demo-client", SdkUtils.clientId);
        assertEquals("en", SdkUtils.sdkLanguage);
        assertEquals(Arrays.asList("gem_pack_100", "gem_pack_500", "starter_bundle"), SdkUtils.iapProductIds);
        assertEquals("https://portal.example/terms", SdkConfig.termPageUrl);
        assertEquals("Sign in", Translations.mainTitle);
        assertEquals("Purchase failed (@code)", Translations.iapFailTitle);
        assertEquals("Google sign-in failed. ", Translations.ggFailMsg0);
        // The expected size comes from the same Activity's display metrics, so this holds on any
        // configured screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, SdkConfig.screenWidth);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, SdkConfig.screenHeight);

        activity.showLogin();
        // waitForDialog idles and polls up to 1000 times, sleeping 10 ms between tries, and fails
        // the test if no LoginDialog2 is showing by then.
        assertTrue(Sdk.waitForDialog(LoginDialog2.class).isShowing());
    }

    /**
     * Even indexes are file names and odd indexes their contents, so files("a", "x", "b", "y")
     * gives {a=x, b=y}. An odd count throws on pairs[i + 1], and a repeated name keeps its last
     * content.
     */
    private static Map<String, String> files(String... pairs) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    @Test
    public void gameInfoKeepsFieldsOfMissingKeysAndDefaultsEmptyValues() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // game_info has no app id key, so "kept" surviving proves that a missing key leaves its
        // field alone.
        SdkUtils.appId = "kept";
        SdkUtils.iapProductIds = Arrays.asList("old");
        SdkUtils.loadGameInfo(Sdk.withAssets(app, files(
                "game_info.properties", "client_id=c2\nsdk_language=\niap_product_ids=\n")));
        assertEquals("kept", SdkUtils.appId);
        assertEquals("c2", SdkUtils.clientId);
        // The two empty values are handled differently: the language falls back to "vi", while the
        // product ids become an empty list, not the [""] that splitString gives for "".
        assertEquals("vi", SdkUtils.sdkLanguage);
        assertEquals(Collections.emptyList(), SdkUtils.iapProductIds);
    }

    @Test
    public void splitStringKeepsEmptyPieces() {
        assertEquals(Arrays.asList("a", "b"), SdkUtils.splitString("a,b", ","));
        assertEquals(Arrays.asList("", "a"), SdkUtils.splitString(",a", ","));
        assertEquals(Arrays.asList("a", ""), SdkUtils.splitString("a,", ","));
        // Empty input gives one empty piece, not an empty list.
        assertEquals(Arrays.asList(""), SdkUtils.splitString("", ","));
    }

    @Test
    public void languageLoadKeepsStringsOfMissingKeysAndLoadsTheRest() throws Exception {
        Translations.mainTitle = "";
        Translations.guestSignInButton = "old";
        Translations.orLabel = "kept";
        // Main_Sigin_ID, before Main_Sigin_Guest, is missing, and so is Main_Or.
        Translations.loadLanguage(Sdk.withAssets(RuntimeEnvironment.getApplication(), files(
                "sdk_language_xx.properties", "Main_Title=T\nMain_Sigin_GG=G\nMain_Sigin_FB=F\nMain_Sigin_Guest=Guest\n")), "xx");
        assertEquals("T", Translations.mainTitle);
        // Guest still loads after an absent key, so one missing key does not stop the keys that
        // follow.
        assertEquals("Guest", Translations.guestSignInButton);
        assertEquals("kept", Translations.orLabel);
    }
}
