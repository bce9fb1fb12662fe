/*
 * Checks AuthClient's fixed service details, when it requires sign-in, and how
 * createServiceInterface turns a binder into a service interface. client builds a real
 * ClientSettings from an account name and scope names, and passes callbacks that ignore
 * everything. The binder cases are null, a binder whose local interface is already an
 * AuthServiceProxy, and binders that must be wrapped in a new proxy.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AuthClient: the service it binds, when it needs an account, and how it wraps the binder. */
@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {
    private static final String DESCRIPTOR = "com.google.android.gms.auth.api.internal.IAuthService";

    private static AuthClient client(String account, Set<String> scopes) {
        // An Account needs a name: an empty one is no account.
        ClientSettings settings = new ClientSettings(account.isEmpty() ? null : new Account(account, "com.google"),
                scopes.stream().map(Scope::new).collect(Collectors.toSet()), Map.of(), 0, null, null, null, null);
        // The client base takes no null callbacks; these ones hear nothing.
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override public void onConnected(Bundle hint) { }
            @Override public void onConnectionSuspended(int cause) { }
        };
        return new AuthClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), settings, null,
                callbacks, result -> { });
    }

    @Test
    public void clientNamesItsServiceChecksSettingsAndWrapsTheBinder() {
        AuthClient client = client("player@example.com", Set.of("email"));
        assertEquals(DESCRIPTOR, client.getServiceDescriptor());
        assertEquals("com.google.android.gms.auth.service.START", client.getStartServiceAction());
        assertEquals(12451000, client.getMinApkVersion());
        // Sign-in is required only with both an account and at least one scope; dropping either
        // makes it false.
        assertTrue(client.requiresSignIn());
        assertFalse(client("", Set.of("email")).requiresSignIn());
        assertFalse(client("player@example.com", Set.of()).requiresSignIn());

        // A null binder gives null rather than a proxy.
        assertNull(client.createServiceInterface(null));

        Binder local = new Binder();
        AuthServiceProxy localService = new AuthServiceProxy(local);
        // attachInterface makes this binder's local interface for DESCRIPTOR be localService, and
        // the client hands back that same object.
        local.attachInterface(localService, DESCRIPTOR);
        assertSame(localService, client.createServiceInterface(local));

        Binder other = new Binder();
        other.attachInterface(() -> other, DESCRIPTOR); // a local object that is not a AuthServiceProxy
        // A plain Binder has no local interface, and other's local object is of another class.
        // Both get a fresh AuthServiceProxy whose asBinder is the binder passed in.
        for (IBinder remote : new IBinder[] {new Binder(), other}) {
            IInterface wrapped = client.createServiceInterface(remote);
            assertEquals(AuthServiceProxy.class, wrapped.getClass());
            assertSame(remote, wrapped.asBinder());
        }
    }
}
