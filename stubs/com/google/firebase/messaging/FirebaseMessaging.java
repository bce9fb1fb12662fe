// Stand-in for Firebase Cloud Messaging: hands out a token made here once per process and
// records each call with Log.i under the tag "FirebaseMessaging".
package com.google.firebase.messaging;

import android.util.Log;

import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    private boolean autoInitEnabled;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Sets the auto-init flag and logs "setAutoInitEnabled <flag>". */
    public synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
        Log.i(TAG, "setAutoInitEnabled " + autoInitEnabled);
    }

    /** A task completed with the token; logs "getToken <token>". */
    public Task<String> getToken() {
        String current;
        synchronized (this) {
            if (token == null) {
                token = "fcm-" + UUID.randomUUID();
            }
            current = token;
        }
        Log.i(TAG, "getToken " + current);
        return Tasks.forResult(current);
    }
}
