/*
 * The check before acting covers state that changed while waiting. If it fails then, the value is
 * still used up and the action is dropped for good.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

/**
 * Runs [action] once, when [flow] first gives a value that meets [condition]. [preCheck] is asked
 * before waiting and again before acting; a false answer drops the action.
 */
fun <T> whenActive(
    flow: Flow<T>,
    scope: CoroutineScope,
    condition: (T) -> Boolean,
    preCheck: () -> Boolean,
    action: () -> Unit,
) {
    // A false answer here launches nothing.
    if (!preCheck()) return
    // take(1) ends the collection after the first matching value. The returned job is not kept, so
    // only cancelling the scope stops an action that is still waiting.
    flow.filter { condition(it) }
        .take(1)
        .onEach { if (preCheck()) action() }
        .launchIn(scope)
}
