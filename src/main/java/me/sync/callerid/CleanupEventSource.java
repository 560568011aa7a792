/*
 * Exposes a Flow that emits Unit for each cleanup event.
 */
package me.sync.callerid;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

public interface CleanupEventSource {
    Flow<Unit> getCleanupEvents();
}
