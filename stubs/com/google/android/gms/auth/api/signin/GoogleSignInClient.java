// Stand-in for Google Play services' GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Signs out: the remembered account is forgotten.
     */
    public void r() {
        a_2.forgetAccount();
    }
}
