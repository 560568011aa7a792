package me.sync.callerid

import me.sync.callerid.sdk.settings.isBlockContactsNotInAddressBook
import me.sync.callerid.sdk.settings.isBlockForeignNumbers

/**
 * Reads the stored user setting, so it must be called off the main thread.
 */
internal fun CallerIdBlocker.foreignCheckEnabled(): Boolean =
    userSettings.isBlockForeignNumbers

/**
 * Reads the stored user setting, so it must be called off the main thread.
 */
internal fun CallerIdBlocker.contactCheckEnabled(): Boolean =
    userSettings.isBlockContactsNotInAddressBook
