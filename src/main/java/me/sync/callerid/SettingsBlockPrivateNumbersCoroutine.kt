/*
 * Reads the block-private-numbers flag from the blocker's user settings.
 */
package me.sync.callerid

import me.sync.callerid.sdk.settings.isBlockPrivateNumbers

suspend fun CallerIdBlocker.settingsBlockPrivateNumbers(): Boolean =
    userSettings.isBlockPrivateNumbers
