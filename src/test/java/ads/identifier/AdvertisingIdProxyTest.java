/*
 * Checks AdvertisingIdProxy against an in-process Binder that answers as the ad id service. The
 * proxy must return the service's id, send the caller's boolean while returning the service's own
 * flag, and rethrow an exception the service writes into its reply. Service records each boolean
 * it receives, so the test can check exactly what crossed the binder.
 */
package ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdvertisingIdProxy over a local binder standing in for the ad id service. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {
    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** Code 1: the id; code 2: reads the caller's bool and answers `limited`; or a remote SecurityException. */
    static class Service extends Binder {
        final List<Boolean> sent = new ArrayList<>();
        String id = "ad-id-1";
        boolean limited;
        boolean refuse;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface fails the call unless the proxy first wrote this descriptor as the
            // interface token.
            data.enforceInterface(DESCRIPTOR);
            if (refuse) {
                // The exception goes into the reply header; the client's readException rethrows it
                // with the same message.
                reply.writeException(new SecurityException("not allowed"));
                return true;
            }
            if (code == 1) {
                reply.writeNoException();
                reply.writeString(id);
            } else if (code == 2) {
                // The boolean arrives as an int, 1 or 0, matching ParcelHelper's encoding.
                sent.add(data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(limited ? 1 : 0);
            } else {
                // Unknown codes return false, so the transaction counts as unhandled.
                return false;
            }
            return true;
        }
    }

    @Test
    public void proxyReturnsIdAndFlagAndPassesOnARemoteException() throws Exception {
        Service service = new Service();
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(service);
        assertEquals("ad-id-1", proxy.getAdvertisingId());

        service.limited = true;
        // Sending false while limited is true shows the answer is the service's flag, not an echo
        // of the argument. sent therefore ends up as false, then true.
        assertTrue(proxy.isLimitAdTrackingEnabled(false));
        service.limited = false;
        assertFalse(proxy.isLimitAdTrackingEnabled(true));
        assertEquals(List.of(false, true), service.sent);

        service.refuse = true;
        SecurityException e = assertThrows(SecurityException.class, proxy::getAdvertisingId);
        assertEquals("not allowed", e.getMessage());
        assertThrows(SecurityException.class, () -> proxy.isLimitAdTrackingEnabled(true));
    }
}
