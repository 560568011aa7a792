/*
 * Parcelable written by hand: the one Boolean goes out as an int and comes back from it, so
 * writeToParcel and createFromParcel must keep the same field order if fields are added.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

/**
 * What the device allowed when a call-state broadcast arrived, kept with the call for the
 * receiver's fallback path.
 */
data class PowerManagerState(
    val hasDrawOnTop: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // 1 for true, 0 for false.
        dest.writeInt(if (hasDrawOnTop) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PowerManagerState> = object : Parcelable.Creator<PowerManagerState> {
            override fun createFromParcel(parcel: Parcel): PowerManagerState =
                PowerManagerState(parcel.readInt() != 0)

            override fun newArray(size: Int): Array<PowerManagerState?> = arrayOfNulls(size)
        }
    }
}
