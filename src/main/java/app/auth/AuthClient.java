package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import app.auth.c_2;

import r2.h_2;

import s2.g_2;

/**
 * Client connection to the auth API service.
 */
public final class AuthClient extends g_2 {
    /**
     * Created once per client. A() returns this same instance, so any changes made to it persist.
     */
    private final Bundle extras;
    
    
    public AuthClient(Context context, Looper looper, s2.d_2 clientSettings, i2.c_2 connectionCallbacks, r2.c_2 onConnectionFailedListener, h_2 servicesConnection) {
        super(context, looper, 16, clientSettings, onConnectionFailedListener, servicesConnection);
        this.extras = new Bundle();
    }
    
    @Override
    protected final Bundle A() {
        return this.extras;
    }
    
    @Override
    protected final String E() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }
    
    @Override
    protected final String F() {
        return "com.google.android.gms.auth.service.START";
    }
    
    @Override
    public final boolean S() {
        return true;
    }
    
    @Override
    public final int o() {
        return 12451000;
    }
    
    @Override
    public final boolean k() {
        s2.d_2 clientSettings = j0();
        // Returns false when j0().b() is empty or j0().e(i2.b_2.a) is empty. It returns true only
        // when both are non-empty.
        return (TextUtils.isEmpty(clientSettings.b()) || clientSettings.e(i2.b_2.a).isEmpty()) ? false : true;
    }
    
    
    /**
     * A null binder gives null. In the same process queryLocalInterface returns the local object;
     * otherwise the binder is wrapped in a new c_2. The descriptor string must match E().
     */
    @Override
    protected final IInterface s(IBinder binder) {
        c_2 interfaceV;
        
        if (binder == null) {
            interfaceV = null;
        } else {
            IInterface iInterfaceQueryLocalInterface =
                    binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
            
            interfaceV =
                    (iInterfaceQueryLocalInterface instanceof c_2)
                    ? (c_2) iInterfaceQueryLocalInterface : new c_2(binder);
        }
        return interfaceV;
    }
    
    
}
