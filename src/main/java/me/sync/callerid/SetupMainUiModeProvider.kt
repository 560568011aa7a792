/*
 * Reads the setup mode from CallerIdSettings again on every call. Nothing is cached here, so later
 * changes to the settings show up on the next call.
 */
package me.sync.callerid

import android.app.Activity

/**
 * Which setup screen a game shows, for the trigger that opened the setup [activity] (its launch
 * type, stored by the setup activity) as the remote config resolves it.
 */
class SetupMainUiModeProvider(
    private val settings: CallerIdSettings,
    private val activity: Activity,
) {
    fun getSetupMode(): SetupMode = settings.requiredModeForSetupScreens()
}
