// Stand-in for Google Play services' GoogleSignInClient: gives the sign-in screen's Intent and
// signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The sign-in screen's Intent, to start for a result.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }

    /**
     * Signs out: the remembered account is forgotten.
     */
    public void signOut() {
        GoogleSignIn.forgetAccount();
    }
}
