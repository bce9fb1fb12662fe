// Stand-in for the Facebook SDK's CallbackManagerImpl: reads the login screen's
// result from the host Activity's onActivityResult and reports it to the registered callback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

public class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    /**
     * Called by the login button: later login results go to this callback, replacing any earlier
     * one. A manager with no registered callback ignores every result.
     */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Returns true when the result was the login screen's and was handed to the callback.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = loginCallback;
        if (requestCode != LoginButton.REQUEST_CODE || callback == null) return false;

        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        if (data == null) {
            callback.onError(new FacebookException("The login screen returned no data"));
            return true;
        }
        String error = data.getStringExtra(LoginButton.EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return true;
        }
        String token = data.getStringExtra(LoginButton.EXTRA_ACCESS_TOKEN);
        if (token == null || token.length() == 0) {
            callback.onError(new FacebookException("The login screen returned no access token"));
            return true;
        }

        AccessToken accessToken = new AccessToken(token,
                data.getStringExtra(LoginButton.EXTRA_ID),
                data.getStringExtra(LoginButton.EXTRA_NAME),
                data.getStringExtra(LoginButton.EXTRA_EMAIL),
                data.getStringExtra(LoginButton.EXTRA_TOKEN_FOR_BUSINESS));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult());
        return true;
    }
}
