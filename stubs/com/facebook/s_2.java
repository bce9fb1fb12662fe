// Stand-in for the Facebook SDK's login callback (com.facebook.s_2).
package com.facebook;

public interface s_2 {
    /**
     * The user cancelled the login screen.
     */
    void a();

    /**
     * The login succeeded; result is a login.FacebookLoginResult.
     */
    void b(Object result);

    /**
     * The login screen reported an error.
     */
    void c(v_2 error);
}
