/*
 * Calls a remote advertising-id service over a binder: each method takes a request parcel from the
 * base class, writes any argument, sends it with a fixed transaction code through transact, reads
 * one value from the reply and recycles the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final public class AdvertisingIdProxy extends BinderProxy implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    final public boolean isLimitAdTrackingEnabled(final boolean limitAdTracking) throws RemoteException {
        final Parcel parcel = this.obtainParcel();
        ParcelHelper.writeBool(parcel, limitAdTracking);

        // Code 2 carries the boolean argument; code 1 below sends an empty request and reads back
        // a string.
        final Parcel reply = this.transact(2, parcel);
        final boolean result = ParcelHelper.readBool(reply);
        reply.recycle();

        return result;
    }

    @Override
    final public String getAdvertisingId() throws RemoteException {
        final Parcel parcel = this.obtainParcel();
        final Parcel reply = this.transact(1, parcel);
        final String adId = reply.readString();
        reply.recycle();

        return adId;
    }
}
