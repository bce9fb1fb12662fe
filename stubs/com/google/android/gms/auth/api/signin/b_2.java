// Stand-in for Google Play services' sign-in client under its obfuscated name (b_2): gives the
// Intent of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class b_2 extends GoogleSignInClient {
    b_2(GoogleSignInOptions options) {
        super(options);
    }

    /**
     * The sign-in screen's Intent, to start for a result.
     */
    public Intent p() {
        Intent intent = new Intent(a_2.ACTION_SIGN_IN);
        intent.putExtra(a_2.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }
}
