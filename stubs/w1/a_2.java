// Stand-in for the dependency-injection double check: hands on to Dagger's DoubleCheck.
package w1;

import dagger.Lazy;
import dagger.internal.DoubleCheck;

public final class a_2 {
    /** A lazy that asks the provider once, on its first get(), and keeps the answer. */
    public static v1.a_2 a(e5.a_2 provider) {
        Lazy<Object> lazy = DoubleCheck.lazy(provider);
        return lazy::get;
    }
}
