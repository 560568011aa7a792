/*
 * Performs a one-time silent login unless caller-ID registration keys already exist in secured
 * preferences. It waits up to 5,000 ms for an activity: either one that is already valid, or the
 * first resumed activity whose class name passes predicate. It then calls silentLogin once on the
 * IO dispatcher. The work is launched in scope, so run returns before the login finishes.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.AfterCallAdsUtils.withTimeoutOrDefault
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ActivityLifecycleEventType
import me.sync.callerid.calls.flow.ActivityLifecycleFlow
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.calls.flow.flowOnMain
import me.sync.callerid.calls.flow.withIoContext

class SilentLoginUseCase2(
    private val silentLoginHelper: SilentLoginUseCase,
    private val predicate: (String) -> Boolean,
    private val scope: CoroutineScope,
    private val silent: Boolean,
    private val callback: (UiState) -> Unit,
) {

    suspend fun run() {
    
        val alreadyRegistered = withIoContext {
            silentLoginHelper.securedSharedPrefsProvider.getPreferences().containsCallerIdRegisteredKeys()
        }
        if (alreadyRegistered) {
            Debug.Log.v("SilentLoginUseCase", "silentLogin: registered ")
            return
        }

        Debug.Log.v("SilentLoginUseCase", "silentLogin")

        // With no valid activity right now, only the first RESUME event that matches predicate
        // lets the flow emit, and those events are collected on the main thread.
        val activityFlow: Flow<Unit> =
            silentLoginHelper.getValidActivity()
                ?.let { flowOf(Unit) }
                ?: ActivityLifecycleFlow.create(silentLoginHelper.appContext)
                    .filter { it.type == ActivityLifecycleEventType.RESUME }
                    .filter { predicate(it.className) }
                    .map { }
                    .take(1)
                    .flowOnMain()

        activityFlow
            .withTimeoutOrDefault(timeoutMs = 5_000L, valueOnTimeout = Unit)
            .map {
                // The activity is fetched again here, so after a timeout it may be null;
                // silentLogin receives the inverse of silent.
                silentLoginHelper.getValidActivity()
                    .let { silentLoginHelper.silentLogin(!silent, callback, it) }
            }
            .flowOnIo()
            .take(1)
            .launchIn(scope)
    }
}
