// Stand-in for the Facebook SDK's GraphRequest: the "me" request, answered
// from the profile the login screen handed back with the token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle params = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject profile, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle params) {
        this.params = params != null ? params : new Bundle();
    }

    /**
     * Runs the request. The callback gets the token's profile on the main thread.
     * A "fields" parameter (comma separated) keeps only the fields it names.
     */
    public void executeAsync() {
        final JSONObject profile = selectFields(token.profile(), params.getString("fields"));
        final GraphResponse response = new GraphResponse(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(profile, response);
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
