/*
 * Packs a call-state broadcast's details into a Parcelable. writeToParcel and createFromParcel
 * must keep the same field order. Booleans travel as 0/1 ints, the state travels by enum name, and
 * the optional power state follows a 0/1 presence flag.
 */
package me.sync.callerid

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

data class ReceiverCall(
    val action: String?,
    val detectedPhoneNumber: String?,
    val isStartServiceCall: Boolean,
    val hasIncoming: Boolean,
    val currentState: BaseCallStateReceiver.CurrentState,
    val intent: Intent,
    val powerManagerState: PowerManagerState?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        i: Int,
    ) {
        out.writeString(action)
        out.writeString(detectedPhoneNumber)
        out.writeInt(if (isStartServiceCall) 1 else 0)
        out.writeInt(if (hasIncoming) 1 else 0)
        // Reading uses valueOf on this name, so a name missing from CurrentState on the reading
        // side throws.
        out.writeString(currentState.name)
        out.writeParcelable(intent, i)
        // A 0 marks null. A 1 is followed by the state's own fields, which
        // PowerManagerState.CREATOR reads back in place.
        if (powerManagerState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            powerManagerState.writeToParcel(out, i)
        }
    }

    companion object CREATOR : Parcelable.Creator<ReceiverCall> {
        override fun createFromParcel(parcel: Parcel): ReceiverCall {
            // Fields are read in the write order. Any nonzero int reads as true, and a missing
            // state name or intent throws at the !!.
            return ReceiverCall(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                BaseCallStateReceiver.CurrentState.valueOf(parcel.readString()!!),
                parcel.readParcelable(ReceiverCall::class.java.classLoader)!!,
                if(parcel.readInt() == 0) null
                else PowerManagerState.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ReceiverCall?> {
            return arrayOfNulls(size)
        }
    }
}
