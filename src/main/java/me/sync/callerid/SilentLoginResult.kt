/*
 * Outcome of a silent login: either success, or a failure that defaults to FirstLaunchState.Other
 * with no exception.
 */
package me.sync.callerid

sealed class SilentLoginResult {
    data object SilentLoginSuccess : SilentLoginResult()

    /**
     * [firstLaunchState] tells which step failed; [error] is the exception behind it, if any.
     */
    data class SilentLoginFailure(
        val firstLaunchState: FirstLaunchState = FirstLaunchState.Other,
        val error: Exception? = null,
    ) : SilentLoginResult()
}
