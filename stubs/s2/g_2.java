// Stand-in for the Play services base of a bound-service client: it keeps the client settings
// and leaves the service's descriptor, start action and binder wrapping to the subclass.
package s2;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public abstract class g_2 {
    private final d_2 settings;

    protected g_2(Context context, Looper looper, int apiCode, d_2 settings, r2.c_2 failedListener, r2.h_2 connection) {
        this.settings = settings;
    }

    /** The client settings given at construction. */
    public final d_2 j0() {
        return settings;
    }

    /** Extras sent with the service request. */
    protected abstract Bundle A();

    /** Descriptor of the remote interface. */
    protected abstract String E();

    /** Intent action that starts the service. */
    protected abstract String F();

    /** Whether the client needs the user's sign-in. */
    public abstract boolean S();

    /** Minimum Play services version. */
    public abstract int o();

    /** Whether the client needs an account and scopes to connect. */
    public abstract boolean k();

    /** Wraps the service's binder in its interface. */
    protected abstract IInterface s(IBinder binder);
}
