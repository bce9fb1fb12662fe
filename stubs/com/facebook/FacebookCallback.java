// Stand-in for the Facebook SDK's FacebookCallback, here the login callback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    /**
     * The user cancelled the login screen.
     */
    void onCancel();

    /**
     * The login succeeded.
     */
    void onSuccess(RESULT result);

    /**
     * The login screen reported an error.
     */
    void onError(FacebookException error);
}
