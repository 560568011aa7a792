/*
 * setSetupDone defaults to true, so a bare call marks setup done and false must be passed to clear
 * it; runCount is a var, so callers raise it by a read then a write.
 */
package me.sync.callerid

/**
 * Setup progress and timing kept with the SDK settings.
 */
interface ProfileSettings {
    /**
     * How many times the setup screen was opened.
     */
    var runCount: Int

    /**
     * When the spam blocker was hidden, or null if it never was.
     */
    fun getFirstRunTime(): Long?

    fun setSetupDone(done: Boolean = true)

    fun isLoginSkipped(): Boolean

    /**
     * The setup screen mode for the trigger that opened setup.
     */
    fun requiredModeForSetupScreens(): SetupMode
}
