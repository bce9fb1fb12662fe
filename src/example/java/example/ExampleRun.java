/*
 * Runs the example game under Robolectric. It starts the portal server and points both
 * GameApiClient base URLs at it, then builds ExampleActivity through setup. The main looper is
 * idled for about half a second, after which the newest dialog's texts are printed and the dialog
 * is saved as a PNG under target/example. The server is stopped in finally, so a failed run does
 * not leave it listening.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import api.client.GameApiClient;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import portal.PortalServer;

/** Not a test: starts the example game under Robolectric against the portal stand-in. Run: mvn -q -Pexample test */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out; // the stand-ins record their calls in the log
        PortalServer server = PortalServer.start();
        // Both base URLs go to the same local server, so requests to either host are answered
        // there.
        GameApiClient.baseUrl = server.url();
        GameApiClient.secondaryBaseUrl = server.url();
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // Fifty rounds of idling with a 10 ms sleep give requests answered on other threads
            // time to post back to the main looper. Work posted that way runs only when the looper
            // is idled again.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("example: showing " + (dialog == null ? "nothing" : dialog.getClass().getSimpleName()));
            if (dialog instanceof AlertDialog) System.out.println("example: alert");
            if (dialog != null) {
                printTexts(dialog.getWindow().getDecorView());
                snap(dialog.getWindow().getDecorView(), "target/example/dialog.png");
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty TextView prints its hint in brackets. A view with neither text nor hint
            // gives "[null]", which is skipped.
            String text = t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]";
            if (!"[null]".equals(text)) System.out.println("example:   " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void snap(View v, String path) throws Exception {
        // The bitmap takes the view's own laid-out size, so the PNG shows the dialog as the idle
        // loop left it.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        File out = new File(path);
        // mkdirs creates target/example on the first run; later runs overwrite the same file.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("example: wrote " + out.getAbsolutePath() + " " + v.getWidth() + "x" + v.getHeight());
    }
}
