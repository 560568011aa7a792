/*
 * Carries one call's direction, state, phone number and optional missed flag, and can be
 * serialised by Gson through the SerializedName keys or as an Android Parcelable. writeToParcel
 * and the nested creator must agree on field order. That order is the incoming flag as an int, the
 * state by enum name, the phone string, then a presence int followed by the missed value only when
 * it is present.
 */
package me.sync.callerid.calls.controller.receiverdelegate

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import me.sync.callerid.CallState

data class ReceiverCallInfo(
    @SerializedName("isIncoming")
    val isIncoming: Boolean,
    @SerializedName("callState")
    val callState: CallState,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("isMissed")
    val isMissed: Boolean? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Throws IllegalArgumentException when phone is null.
     */
    fun requirePhone(): String {
        return requireNotNull(phone)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isIncoming) 1 else 0)
        dest.writeString(callState.name)
        dest.writeString(phone)
        // A nullable Boolean is written as a marker and then a value: false becomes 1,0 and null
        // becomes a single 0.
        isMissed.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiverCallInfo> = ReceiverCallInfoCreator()
    }

    class ReceiverCallInfoCreator : Parcelable.Creator<ReceiverCallInfo> {

        /**
         * Arguments are read in the same order they were written; an unknown state name makes
         * valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel): ReceiverCallInfo {
            return ReceiverCallInfo(
                parcel.readInt() != 0,
                CallState.valueOf(parcel.readString()!!),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<ReceiverCallInfo?> {
            return arrayOfNulls(size)
        }
    }
}
