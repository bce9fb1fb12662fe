// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token,
// with the profile fields the login screen handed back beside it.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final String name;
    private final String email;
    private final String tokenForBusiness;

    public AccessToken(String token, String userId, String name, String email, String tokenForBusiness) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.tokenForBusiness = tokenForBusiness;
    }

    /**
     * The current token, or null when nobody is signed in.
     */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Makes the given token current; null signs out.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * The profile fields this token was handed back with. A field the login screen did not send
     * is left out.
     */
    JSONObject profile() {
        JSONObject profile = new JSONObject();
        try {
            if (userId != null) profile.put("id", userId);
            if (name != null) profile.put("name", name);
            if (email != null) profile.put("email", email);
            if (tokenForBusiness != null) profile.put("token_for_business", tokenForBusiness);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return profile;
    }
}
