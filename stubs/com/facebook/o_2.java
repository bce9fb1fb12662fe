// Stand-in for the Facebook SDK's callback manager (com.facebook.o_2): reads the login screen's
// result from the host Activity's onActivityResult and reports it to the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.widget.c_2;

import login.FacebookLoginResult;

public class o_2 implements CallbackManager {
    private s_2 loginCallback;

    o_2() {
    }

    public static class b_2 {
        private b_2() {
        }

        public static o_2 a() {
            return new o_2();
        }
    }

    /**
     * Called by the login button: later login results go to this callback, replacing any earlier
     * one. A manager with no registered callback ignores every result.
     */
    public void registerLoginCallback(s_2 callback) {
        loginCallback = callback;
    }

    /**
     * Returns true when the result was the login screen's and was handed to the callback.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        s_2 callback = loginCallback;
        if (requestCode != c_2.REQUEST_CODE || callback == null) return false;

        if (resultCode == Activity.RESULT_CANCELED) {
            callback.a();
            return true;
        }
        if (data == null) {
            callback.c(new v_2("The login screen returned no data"));
            return true;
        }
        String error = data.getStringExtra(c_2.EXTRA_ERROR);
        if (error != null) {
            callback.c(new v_2(error));
            return true;
        }
        String token = data.getStringExtra(c_2.EXTRA_ACCESS_TOKEN);
        if (token == null || token.length() == 0) {
            callback.c(new v_2("The login screen returned no access token"));
            return true;
        }

        a_2 accessToken = new a_2(token,
                data.getStringExtra(c_2.EXTRA_ID),
                data.getStringExtra(c_2.EXTRA_NAME),
                data.getStringExtra(c_2.EXTRA_EMAIL),
                data.getStringExtra(c_2.EXTRA_TOKEN_FOR_BUSINESS));
        a_2.setCurrent(accessToken);
        callback.b(new FacebookLoginResult(accessToken));
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return a(requestCode, resultCode, data);
    }
}
