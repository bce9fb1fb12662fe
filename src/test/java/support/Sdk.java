package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import api.client.GameApiClient;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;

/** What the SDK's tests share: the host, the portal stand-in, waiting for answers, what is on screen. */
public final class Sdk {
    private Sdk() {}

    /** Starts the portal stand-in and points the SDK at it. */
    public static PortalServer portal() {
        PortalServer server = PortalServer.start();
        GameApiClient.baseUrl = server.url();
        GameApiClient.secondaryBaseUrl = server.url();
        return server;
    }

    /** Starts the host Activity, which starts the SDK, and lets the start's answers arrive. */
    public static HostActivity host() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background answers arrive meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The dialog on top, once one of the given type shows. */
    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The newest alert, once one with the title shows; the title is checked, the message returned. */
    public static String waitForAlert(String title) {
        waitUntil("alert " + title, () -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            return a != null && a.isShowing() && title.equals(shadowOf(a).getTitle().toString());
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void click(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        v.performClick();
        idle();
    }

    /** A context whose assets are the given files instead of the SDK's own. */
    public static Context withAssets(Context base, Map<String, String> files) throws Exception {
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, String> f : files.entrySet()) {
                out.putNextEntry(new ZipEntry("assets/" + f.getKey()));
                out.write(f.getValue().getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getAbsolutePath());
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** A context on the SDK's own resources and assets, less the images, as a game ships them. */
    public static Context withoutImageAssets(Context base) throws Exception {
        Properties build = new Properties();
        build.load(Sdk.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File apk = File.createTempFile("noimages", ".apk");
        apk.deleteOnExit();
        try (ZipFile in = new ZipFile(build.getProperty("android_resource_apk"));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                if (e.getName().startsWith("assets/") && e.getName().endsWith(".png")) continue;
                ZipEntry copy = new ZipEntry(e);
                copy.setCompressedSize(-1);
                out.putNextEntry(copy);
                in.getInputStream(e).transferTo(out);
                out.closeEntry();
            }
        }
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        Resources own = base.getResources();
        final Resources resources = new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
        // A dialog reads assets through its theme wrapper, that is through getResources().
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
