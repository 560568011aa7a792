package me.sync.callerid.sdk

/**
 * Hears of the SDK's blocking: a call it blocked, and a number taken off the block list.
 */
interface CidPhoneBlockedListener {

    /**
     * A call from [phoneNumber] was blocked; the number is null for a private caller.
     */
    fun onPhoneBlocked(phoneNumber: String?)

    /**
     * [phoneNumber] was taken off the block list.
     */
    fun onPhoneUnblocked(phoneNumber: String)
}
