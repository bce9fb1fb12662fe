// Stand-in for Google Play services' GoogleSignInOptions: what the sign-in screen is asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The default sign-in options. */
    public static final GoogleSignInOptions x = new GoogleSignInOptions(false);

    final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions base) {
            requestEmail = base.requestEmail;
        }

        /**
         * Asks for the account's email too.
         */
        public Builder b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(requestEmail);
        }
    }

    /**
     * The same builder under its obfuscated name.
     */
    public static class a_2 extends Builder {
        public a_2(GoogleSignInOptions base) {
            super(base);
        }
    }
}
