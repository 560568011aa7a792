/*
 * Starts a coroutine in the owner's scope that calls CallerIdLoadCoroutine with the owner, and
 * returns without waiting for it.
 */
package me.sync.callerid

import kotlinx.coroutines.launch

internal suspend fun restartLoadOnError(owner: CallerIdScopeHolder2) {
    owner.scope.launch {
        CallerIdLoadCoroutine(owner)
    }
}
