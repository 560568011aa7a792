/*
 * Suspending collector callback that only logs each Optional value it receives, under the
 * LanguageRepo tag.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Optional

internal class OptionalCollectorLambda {
    suspend operator fun invoke(optional: Optional<*>) {
        Debug.Log.v("LanguageRepo", "next: $optional")
    }
}
