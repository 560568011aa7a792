/*
 * Gives the spam-blocker switches both as a one-off read and as a Flow, for code that must follow
 * changes.
 */
package me.sync.callerid.sdk.settings

import kotlinx.coroutines.flow.Flow

/**
 * The spam-blocking switches of the user settings, read together.
 */
interface CidSpamBlockerSettingsRepository {
    fun getSettings(): CidSpamBlockerSettings

    /**
     * Emits the current settings at once and again after every change of the user settings.
     */
    fun observeSettings(): Flow<CidSpamBlockerSettings>
}
