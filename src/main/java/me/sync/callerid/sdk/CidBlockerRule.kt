package me.sync.callerid.sdk

/**
 * A host rule that can block an incoming call by its number.
 */
interface CidBlockerRule {

    /**
     * True blocks the call. A call is blocked when any registered rule returns true.
     */
    fun shouldBlockPhone(phoneNumber: String): Boolean
}
