// Stand-in for the Facebook SDK's login result, handed to s_2.b() after a successful login.
package login;

import com.facebook.a_2;

public class FacebookLoginResult {
    /** The token the login made current. */
    public final a_2 accessToken;

    public FacebookLoginResult(a_2 accessToken) {
        this.accessToken = accessToken;
    }
}
