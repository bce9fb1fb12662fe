// Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    /**
     * The email, or null when the sign-in screen sent none.
     */
    public String getEmail() {
        return email;
    }

    /**
     * The id token, or null when the sign-in screen sent none.
     */
    public String getIdToken() {
        return idToken;
    }
}
