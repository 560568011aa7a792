/*
 * Parcelable copy of an SMS. writeToParcel and CREATOR must keep the same field order: phone,
 * body, timestamp, presence flag, then the SbnPerson.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

import me.sync.callerid.calls.notificationlistener.SbnPerson

/**
 * One SMS as the after-SMS screen keeps it. timestamp is in seconds, as in CidSmsMessage.
 */
data class SmsMessage2(
    val phoneNumber: String,
    val body: String?,
    @JvmField val timestamp: Long,
    val sbnPerson: SbnPerson?,
) : Parcelable {

    /**
     * No file descriptors are written, so the value is 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneNumber)
        dest.writeString(body)
        dest.writeLong(timestamp)
        // A 1/0 flag tells the reader whether SbnPerson data follows.
        if (sbnPerson != null) {
            dest.writeInt(1)
            sbnPerson.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmsMessage2> = object : Parcelable.Creator<SmsMessage2> {
            // phoneNumber was written from a non-null String, so the !! holds for parcels written
            // by writeToParcel; body may be null. The int flag decides whether SbnPerson.CREATOR
            // reads the rest of the parcel.
            override fun createFromParcel(source: Parcel): SmsMessage2 = SmsMessage2(
                source.readString()!!,
                source.readString(),
                source.readLong(),
                if (source.readInt() == 0) null else SbnPerson.CREATOR.createFromParcel(source),
            )

            override fun newArray(size: Int): Array<SmsMessage2?> = arrayOfNulls(size)
        }
    }
}
