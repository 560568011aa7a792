/*
 * Parcelable list of SmsMessage2 entries, written as a count followed by each entry.
 * SmsMessagesCreator reads them back in the same order.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

data class SmsMessages(val smsMessages: List<SmsMessage2>) : Parcelable {

  constructor() : this(emptyList())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(smsMessages.size)
    smsMessages.forEach { it.writeToParcel(parcel, flags) }
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SmsMessages> = SmsMessagesCreator()
  }
}
