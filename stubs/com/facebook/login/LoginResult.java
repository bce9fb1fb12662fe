// Stand-in for the Facebook SDK's LoginResult, handed to FacebookCallback.onSuccess after a
// successful login.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The token the login made current. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
