package app.auth;

import android.os.IBinder;

import ads.identifier.BinderProxy;

/**
 * Client-side proxy of the remote auth service that AuthClient wraps around its binder.
 */
public class c_2 extends BinderProxy {
    public c_2(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
