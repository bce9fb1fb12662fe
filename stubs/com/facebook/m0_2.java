// Stand-in for the Facebook SDK's graph request (com.facebook.m0_2): the "me" request, answered
// from the profile the login screen handed back with the token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class m0_2 {
    private final a_2 token;
    private final d_2 callback;
    private Bundle params = new Bundle();

    public interface d_2 {
        void a(JSONObject profile, r0_2 response);
    }

    private m0_2(a_2 token, d_2 callback) {
        this.token = token;
        this.callback = callback;
    }

    public static m0_2 B(a_2 token, d_2 callback) {
        return new m0_2(token, callback);
    }

    public void H(Bundle params) {
        this.params = params != null ? params : new Bundle();
    }

    /**
     * Runs the request. The callback gets the token's profile on the main thread.
     * A "fields" parameter (comma separated) keeps only the fields it names.
     */
    public void l() {
        final JSONObject profile = selectFields(token.profile(), params.getString("fields"));
        final r0_2 response = new r0_2(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.a(profile, response);
            }
        });
    }

    private static JSONObject selectFields(JSONObject profile, String fields) {
        if (fields == null || fields.trim().length() == 0) return profile;
        JSONObject selected = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim();
            Object value = profile.opt(name);
            if (value == null) continue;
            try {
                selected.put(name, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return selected;
    }
}
