package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Client connection to the auth API service.
 */
public final class AuthClient extends GmsClient<IInterface> {
    /**
     * Created once per client. getGetServiceRequestExtraArgs() returns this same instance, so any
     * changes made to it persist.
     */
    private final Bundle extras;
    
    
    public AuthClient(Context context, Looper looper, ClientSettings clientSettings, AuthProxyOptions options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 16, clientSettings, connectionCallbacks, onConnectionFailedListener);
        this.extras = new Bundle();
    }
    
    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        return this.extras;
    }
    
    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }
    
    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }
    
    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }
    
    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }
    
    @Override
    public final boolean requiresSignIn() {
        ClientSettings clientSettings = getClientSettings();
        // Returns false when getAccountName() is empty or getApplicableScopes(AuthProxy.API) is
        // empty. It returns true only when both are non-empty.
        return (TextUtils.isEmpty(clientSettings.getAccountName()) || clientSettings.getApplicableScopes(AuthProxy.API).isEmpty()) ? false : true;
    }
    
    
    /**
     * A null binder gives null. In the same process queryLocalInterface returns the local object;
     * otherwise the binder is wrapped in a new AuthServiceProxy. The descriptor string must match
     * getServiceDescriptor().
     */
    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        AuthServiceProxy service;
        
        if (binder == null) {
            service = null;
        } else {
            IInterface localService =
                    binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
            
            service =
                    (localService instanceof AuthServiceProxy)
                    ? (AuthServiceProxy) localService : new AuthServiceProxy(binder);
        }
        return service;
    }
    
    
}
