/*
 * A phone SMS message with its optional body, a timestamp and an optional notification person,
 * which can be assembled step by step through Builder and passed between Android components as a
 * Parcelable. Builder collects the fields and build() turns them into the immutable message.
 * writeToParcel and CREATOR must keep the same field order: phone, body, timestamp, then an int
 * flag followed by the SbnPerson's own data only when the flag is non-zero.
 */
package me.sync.callerid.sdk

import android.os.Parcel
import android.os.Parcelable

import me.sync.callerid.ErrorLogger
import me.sync.callerid.calls.notificationlistener.SbnPerson

data class CidSmsMessage(
    val phoneNumber: String,
    val body: String?,
    val timestamp: Long,
    val sbnPerson: SbnPerson?
) : Parcelable {

    class Builder {
        private var phoneNumber: String? = null
        private var body: String? = null
        /**
         * Defaults to the time the Builder was created, not the time build() runs, unless
         * setTimestamp overrides it.
         */
        private var timestamp: Long = ErrorLogger.getNowUnixLong()
        private var sbnPerson: SbnPerson? = null

        fun setPhone(phoneNumber: String): Builder {
            this.phoneNumber = phoneNumber
            return this
        }

        fun setBody(body: String?): Builder {
            this.body = body
            return this
        }

        fun setTimestamp(timestamp: Long): Builder {
            this.timestamp = timestamp
            return this
        }

        fun setSbnPerson(sbnPerson: SbnPerson?): Builder {
            this.sbnPerson = sbnPerson
            return this
        }

        fun build(): CidSmsMessage {
            // Only the phone is required; requireNotNull throws IllegalArgumentException when
            // setPhone was never called.
            return CidSmsMessage(requireNotNull(phoneNumber), body, timestamp, sbnPerson)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneNumber)
        dest.writeString(body)
        dest.writeLong(timestamp)
        // The 1 or 0 marker tells createFromParcel whether SbnPerson data follows, since a null
        // cannot be written in its place.
        if (sbnPerson != null) {
            dest.writeInt(1)
            sbnPerson.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CidSmsMessage> =
            object : Parcelable.Creator<CidSmsMessage> {
                override fun createFromParcel(source: Parcel): CidSmsMessage {
                    // Arguments are evaluated in order, so the reads line up with writeToParcel;
                    // the phone is asserted non-null.
                    return CidSmsMessage(
                        source.readString()!!,
                        source.readString(),
                        source.readLong(),
                        if (source.readInt() == 0) null
                        else SbnPerson.CREATOR
                            .createFromParcel(source)
                    )
                }

                override fun newArray(size: Int): Array<CidSmsMessage?> {
                    return arrayOfNulls(size)
                }
            }

        fun builder(): Builder = Builder()
    }
}
