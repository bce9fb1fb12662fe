// Stand-in for Google Play services' GoogleSignIn: reads the sign-in screen's
// result Intent and remembers the signed-in account for this process.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    /** Action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    /** Sent to the sign-in screen: whether the email is asked for (boolean). */
    public static final String EXTRA_REQUEST_EMAIL = "request_email";

    /** Result: the account's email (String). */
    public static final String EXTRA_EMAIL = "email";
    /** Result: the account's id token (String). */
    public static final String EXTRA_ID_TOKEN = "id_token";
    /** Result: the status code (int); absent or 0 means success, anything else a failure. */
    public static final String EXTRA_STATUS_CODE = "status_code";

    /** The status code of a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    /**
     * The last account signed in, or null when none is or it was signed out.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Reads the account from the sign-in screen's result. The task fails with an ApiException
     * carrying the Intent's status code, or 12501 when there is no Intent or no account in it.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        int statusCode = data.getIntExtra(EXTRA_STATUS_CODE, 0);
        if (statusCode == SIGN_IN_CANCELLED) {
            return Tasks.forException(new ApiException(new Status(statusCode, "sign-in cancelled")));
        }
        if (statusCode != 0) {
            return Tasks.forException(new ApiException(new Status(statusCode, "sign-in failed")));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (email == null && idToken == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email, idToken);
        lastAccount = account;
        return Tasks.forResult(account);
    }

    static void forgetAccount() {
        lastAccount = null;
    }
}
