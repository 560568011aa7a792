/*
 * Writes flags and then value as two ints, so readers must read them back in that order.
 */
package me.sync.callerid;

import android.os.Parcel;

public final class ParcelWriter {
    public static void writeNullableInt(Parcel parcel, int flags, Integer value) {
        parcel.writeInt(flags);
        parcel.writeInt(value);
    }
}
