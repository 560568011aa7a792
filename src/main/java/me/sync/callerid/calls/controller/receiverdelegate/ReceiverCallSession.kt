/*
 * Wraps an optional list of ReceiverCallInfo records as a Parcelable session, so a whole call
 * history can travel through a Parcel or Gson. The writer emits a presence int, then the count,
 * then each entry through its own writeToParcel. The creator reverses that and hands each entry to
 * ReceiverCallInfo.CREATOR.
 */
package me.sync.callerid.calls.controller.receiverdelegate

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReceiverCallSession(
    @SerializedName("callsHistory")
    val callsHistory: List<ReceiverCallInfo>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiverCallSession> = ReceiverCallSessionCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null history writes only 0, which keeps it distinct from an empty list; an empty list
        // writes 1 and then a size of 0.
        if (callsHistory == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(callsHistory.size)
            callsHistory.forEach { it.writeToParcel(dest, flags) }
        }
    }

    class ReceiverCallSessionCreator : Parcelable.Creator<ReceiverCallSession> {

        override fun createFromParcel(parcel: Parcel): ReceiverCallSession {
            return ReceiverCallSession(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()

                    // Pre-sized with the count read from the parcel; entries are consumed one
                    // after another, so each reads only its own fields.
                    ArrayList<ReceiverCallInfo>(size)
                        .apply {
                            repeat(size) {
                                add(ReceiverCallInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                }
            )
        }

        override fun newArray(size: Int): Array<ReceiverCallSession?> {
            return arrayOfNulls(size)
        }
    }
}
