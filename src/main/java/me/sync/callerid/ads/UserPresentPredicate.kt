/*
 * Returns true only for ScreenState.UserPresent and can be passed as a (ScreenState) -> Boolean
 * function.
 */
package me.sync.callerid.ads

import me.sync.callerid.ads.ScreenStateFlow.ScreenState

object UserPresentPredicate : (ScreenState) -> Boolean {
    override fun invoke(screenState: ScreenState): Boolean {
        return screenState == ScreenState.UserPresent
    }
}
