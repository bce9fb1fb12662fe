package app.auth;

import android.os.IBinder;

import ads.identifier.BinderProxy;

/**
 * Client-side proxy of the remote auth service that AuthClient wraps around its binder.
 */
public class AuthServiceProxy extends BinderProxy {
    public AuthServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
