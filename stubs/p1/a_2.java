// Stand-in for the Facebook SDK's app event logger (p1.a_2); the project only builds it for an
// Activity and sends nothing through it.
package p1;

import android.app.Activity;

public class a_2 {
    public a_2(Activity activity) {
    }
}
