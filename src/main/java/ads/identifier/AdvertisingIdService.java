/*
 * Binder interface the proxy implements: one call returns the advertising id, the other returns a
 * boolean for one boolean argument.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

// Google 的 AdvertisingIdService 接口
public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean limitAdTracking) throws RemoteException;
}
