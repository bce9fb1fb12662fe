package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AuthClient: the service it binds, when it needs an account, and how it wraps the binder. */
@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {
    private static final String DESCRIPTOR = "com.google.android.gms.auth.api.internal.IAuthService";

    private static AuthClient client(String account, Set<String> scopes) {
        return new AuthClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                new s2.d_2(account, Map.of(i2.b_2.a, scopes)), null, null, null);
    }

    @Test
    public void clientNamesItsServiceChecksSettingsAndWrapsTheBinder() {
        AuthClient client = client("player@example.com", Set.of("email"));
        assertEquals(DESCRIPTOR, client.E());
        assertEquals("com.google.android.gms.auth.service.START", client.F());
        assertEquals(12451000, client.o());
        assertTrue(client.k());
        assertFalse(client("", Set.of("email")).k());
        assertFalse(client("player@example.com", Set.of()).k());

        assertNull(client.s(null));

        Binder local = new Binder();
        c_2 localService = new c_2(local);
        local.attachInterface(localService, DESCRIPTOR);
        assertSame(localService, client.s(local));

        Binder other = new Binder();
        other.attachInterface(() -> other, DESCRIPTOR); // a local object that is not a c_2
        for (IBinder remote : new IBinder[] {new Binder(), other}) {
            IInterface wrapped = client.s(remote);
            assertEquals(c_2.class, wrapped.getClass());
            assertSame(remote, wrapped.asBinder());
        }
    }
}
