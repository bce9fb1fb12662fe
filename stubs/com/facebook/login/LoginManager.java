// Stand-in for the Facebook SDK's LoginManager.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs out: there is no current access token afterwards.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
