// Stand-in for the AppsFlyer SDK: records each call with Log.i under the tag "AppsFlyer"
// instead of sending it.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /** Logs "start <devKey>"; the SDK gives no request listener. */
    public void start(Context context, String devKey, Object listener) {
        Log.i(TAG, "start " + devKey);
    }

    /** Logs "logEvent <name> {key=value, ...}" with the keys sorted. */
    public void logEvent(Context context, String name, Map<String, Object> values) {
        Map<String, Object> sorted = new TreeMap<>();
        if (values != null) {
            sorted.putAll(values);
        }
        Log.i(TAG, "logEvent " + name + " " + sorted);
    }

    /** Logs "updateServerUninstallToken <token>". */
    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "updateServerUninstallToken " + token);
    }

    /** Logs "setCustomerUserId <id>". */
    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }
}
