package me.sync.callerid

/**
 * Data class equality compares the raw string, so different formats never match.
 */
internal data class BlockedNumberEntity(
    val phoneNumber: String
)
