// Stand-in for Google Play services' GoogleSignIn entry point.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
