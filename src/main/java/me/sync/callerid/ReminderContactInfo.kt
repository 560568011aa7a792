/*
 * Parcelable contact for a reminder, holding a required phone and an optional display name. Both
 * are written and read back in that same order.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

data class ReminderContactInfo(
    val phone: String,
    val displayName: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR yields the static CREATOR field that Android looks up to recreate
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReminderContactInfo> {
        override fun createFromParcel(parcel: Parcel): ReminderContactInfo {
            return ReminderContactInfo(parcel)
        }

        override fun newArray(size: Int): Array<ReminderContactInfo?> {
            return arrayOfNulls(size)
        }
    }
}
