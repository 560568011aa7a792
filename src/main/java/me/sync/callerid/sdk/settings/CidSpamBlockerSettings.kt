package me.sync.callerid.sdk.settings

/**
 * Snapshot of spam blocking settings.
 */
data class CidSpamBlockerSettings(
    val isBlockTopSpammers: Boolean,
    val isBlockUnknownNumbers: Boolean,
    val isBlockForeignNumbers: Boolean,
    val isBlockNotAddressBookNumbers: Boolean,
)
