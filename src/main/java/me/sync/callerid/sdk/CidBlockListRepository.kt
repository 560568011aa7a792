/*
 * Block-list storage and listener registry in one contract: block, unblock and toggle change the
 * list, isBlocked reads it, and the inherited observer methods manage the listeners that
 * notifyPhoneBlocked and unblocking reach.
 */
package me.sync.callerid.sdk

/**
 * The user's block list. Numbers are compared in normalized form, so any format of a number finds
 * its entry. The listeners registered here hear of blocked calls and of unblocked numbers.
 */
interface CidBlockListRepository : CidPhoneBlockedObserver {

    suspend fun isBlocked(phoneNumber: String): Boolean

    suspend fun block(phoneNumber: String)

    suspend fun unblock(phoneNumber: String)

    /**
     * Blocks an unblocked number and unblocks a blocked one; returns whether it is blocked now.
     */
    suspend fun toggle(phoneNumber: String): Boolean

    /**
     * Tells the registered listeners that a call from [phoneNumber] was blocked.
     */
    fun notifyPhoneBlocked(phoneNumber: String?)
}
