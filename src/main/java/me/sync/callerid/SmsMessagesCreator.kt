/*
 * Rebuilds SmsMessages from a parcel by reading the count and then that many SmsMessage2 entries
 * through their own creator.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

class SmsMessagesCreator : Parcelable.Creator<SmsMessages> {
  override fun createFromParcel(parcel: Parcel): SmsMessages {
    val size = parcel.readInt()
    // A count of 0 yields an empty list. The read order must match SmsMessages.writeToParcel.
    val smsMessages = ArrayList<SmsMessage2>(size)
    for (i in 0 until size) {
      smsMessages.add(SmsMessage2.CREATOR.createFromParcel(parcel))
    }
    return SmsMessages(smsMessages)
  }

  override fun newArray(size: Int): Array<SmsMessages?> = arrayOfNulls(size)
}
