/*
 * Sends one JSON POST per sendRequest call on a new thread and reports back through ApiCallback.
 * onLoading runs at once on the calling thread, and onSuccess or onFailure is later posted to the
 * main looper. The header fields are read by the worker thread when it runs, so setHeaders must
 * come before sendRequest; until then each header is an empty string. Every request gets its own
 * connection with 15 second connect and read time-outs, and the outcome is judged only by the HTTP
 * status.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one JSON POST to the portal off the main thread and reports to its ApiCallback.
 */
public class HttpRequestTask {
    private final ApiCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String clientId = "", timestamp = "", signature = "", lang = "", deviceId = "";

    public HttpRequestTask(ApiCallback callback) {
        this.callback = callback;
    }

    public void setHeaders(String clientId, String timestamp, String signature, String lang, String deviceId) {
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.signature = signature;
        this.lang = lang;
        this.deviceId = deviceId;
    }

    public void sendRequest(final int requestType, final String url, final String jsonBody) {
        // onLoading runs synchronously before the worker thread starts, so it always precedes the
        // posted answer.
        callback.onLoading(requestType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 means no status was read. If connecting or writing throws, status stays -1,
                // ok becomes false and the answer is the exception's toString text.
                int status = -1;
                String text;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setRequestProperty("clientid", clientId);
                    conn.setRequestProperty("timestamp", timestamp);
                    conn.setRequestProperty("signature", signature);
                    conn.setRequestProperty("lang", lang);
                    conn.setRequestProperty("deviceid", deviceId);
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                    }
                    status = conn.getResponseCode();
                    // HttpURLConnection keeps the body of 4xx and 5xx answers in the error stream.
                    // When neither stream exists, the status line's message is used as the text.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    text = in == null ? conn.getResponseMessage() : readAll(in);
                    conn.disconnect();
                } catch (Exception e) {
                    text = e.toString();
                }
                // Only 2xx counts as success. A 404, or a 3xx the connection did not follow, goes
                // to onFailure carrying whatever text was read.
                final boolean ok = status >= 200 && status < 300;
                final String answer = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) callback.onSuccess(requestType, answer);
                        else callback.onFailure(requestType, answer);
                    }
                });
            }
        }).start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
