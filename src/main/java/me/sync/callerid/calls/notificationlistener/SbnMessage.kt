/*
 * Carries one notification message and writes it to, and reads it from, a Parcel. The nullable
 * person and time are each preceded by an int flag: 0 means absent and 1 means present. The
 * creator reads fields back in the same order that writeToParcel writes them. Builder is a mutable
 * holder whose fields callers copy into the constructor.
 */
package me.sync.callerid.calls.notificationlistener

import android.os.Parcel
import android.os.Parcelable

data class SbnMessage(
    val person: SbnPerson? = null,
    val sender: String? = null,
    val text: String? = null,
    val time: Long? = null,
    val phoneNumber: String? = null,
) : Parcelable {

    /**
     * Only a null text makes a message empty; person, sender and time are not checked.
     */
    val isEmpty: Boolean
        get() = this.text == null

    val hasPhone: Boolean
        get() = this.phoneNumber != null

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (person == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            person.writeToParcel(out, flags)
        }
        out.writeString(sender)
        out.writeString(text)
        if (time == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(time)
        }
        out.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SbnMessage> {
            override fun createFromParcel(parcel: Parcel): SbnMessage {
                // Reads must follow the write order exactly; each flag int is consumed before
                // deciding whether an SbnPerson or a long follows.
                return SbnMessage(
                    person = if (parcel.readInt() == 0) null else SbnPerson.CREATOR.createFromParcel(parcel),
                    sender = parcel.readString(),
                    text = parcel.readString(),
                    time = if (parcel.readInt() == 0) null else parcel.readLong(),
                    phoneNumber = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<SbnMessage?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Builder {
        var person: SbnPerson? = null
        var sender: String? = null
        var text: String? = null
        var time: Long? = null
        var phoneNumber: String? = null
    }
}
