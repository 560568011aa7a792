/*
 * Describes a person attached to a notification and round-trips it through a Parcel. The creator
 * reads fields in the exact order writeToParcel writes them, and booleans are stored as ints.
 */
package me.sync.callerid.calls.notificationlistener

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class SbnPerson(
    val name: String? = null,
    val key: String? = null,
    val contentUri: Uri? = null,
    val isBot: Boolean = false,
    val isImportant: Boolean = false,
    val phoneNumber: String? = null,
) : Parcelable {

    val hasName: Boolean
        get() = name != null

    val hasUri: Boolean
        get() = contentUri != null

    val hasPhone: Boolean
        get() = phoneNumber != null

    /**
     * This is the same test as hasUri: any content URI marks the person as a device contact.
     */
    val isDeviceContact: Boolean
        get() = contentUri != null

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(key)
        out.writeParcelable(contentUri, flags)
        // Booleans are written as 1 or 0, and reading treats any non-zero int as true.
        out.writeInt(if (isBot) 1 else 0)
        out.writeInt(if (isImportant) 1 else 0)
        out.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SbnPerson> {
            override fun createFromParcel(parcel: Parcel): SbnPerson {
                return SbnPerson(
                    name = parcel.readString(),
                    key = parcel.readString(),
                    contentUri = parcel.readParcelable(SbnPerson::class.java.classLoader),
                    isBot = parcel.readInt() != 0,
                    isImportant = parcel.readInt() != 0,
                    phoneNumber = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<SbnPerson?> {
                return arrayOfNulls(size)
            }
        }
    }
}
