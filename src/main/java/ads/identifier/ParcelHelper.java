package ads.identifier;

import android.os.Parcel;

/**
 * Booleans cross the binder as an int: 1 for true, 0 for false.
 */
public final class ParcelHelper {
    public static void writeBool(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBool(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
