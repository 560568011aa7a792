/*
 * Holds the phone number, the SMS message and the button visibility flags for the after-SMS view,
 * with hand-written equals, hashCode and toString over all four values.
 */
package me.sync.callerid

internal class AfterSmsLoadingInfo(
  val phoneNumber: String,
  val smsMessage: SmsMessage2,
  val isTelegramBtnVisible: Boolean,
) {
  /**
   * Fixed at true for every instance, so it never makes two instances unequal.
   */
  val isWhatsUpBtnVisible = true

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AfterSmsLoadingInfo) return false
    if (phoneNumber != other.phoneNumber) return false
    if (smsMessage != other.smsMessage) return false
    if (isWhatsUpBtnVisible != other.isWhatsUpBtnVisible) return false
    return isTelegramBtnVisible == other.isTelegramBtnVisible
  }

  /**
   * Uses the same fields as equals with a factor of 31, where booleans add 1 or 0, so equal
   * instances hash the same.
   */
  override fun hashCode(): Int {
    var result = phoneNumber.hashCode()
    result = 31 * result + smsMessage.hashCode()
    result = 31 * result + (if (isWhatsUpBtnVisible) 1 else 0)
    result = 31 * result + (if (isTelegramBtnVisible) 1 else 0)
    return result
  }

  override fun toString(): String =
    "AfterSmsLoadingInfo(phoneNumber=$phoneNumber, smsMessage=$smsMessage, " +
        "isWhatsUpBtnVisible=$isWhatsUpBtnVisible, isTelegramBtnVisible=$isTelegramBtnVisible)"
}
