// Stand-in for the Facebook SDK's login manager (m1.c0_2).
package m1;

import com.facebook.a_2;

public class c0_2 {
    private static final c0_2 INSTANCE = new c0_2();

    private c0_2() {
    }

    public static c0_2 m() {
        return INSTANCE;
    }

    /**
     * Logs out: there is no current access token afterwards.
     */
    public void s() {
        a_2.setCurrent(null);
    }
}
