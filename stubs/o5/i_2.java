// Stand-in for Kotlin's intrinsics: null checks of parameters and equality, handed on to the JDK.
package o5;

import java.util.Objects;

public final class i_2 {
    /** Throws NullPointerException naming the parameter when value is null. */
    public static void e(Object value, String name) {
        Objects.requireNonNull(value, name);
    }

    public static boolean a(Object x, Object y) {
        return Objects.equals(x, y);
    }
}
