/*
 * Holds one blocked phone number, which may be null.
 */
package me.sync.callerid

data class BlockedNumberEntity(
    val phoneNumber: String?
)
