/*
 * Maps string keys to mutable state flows of optional caller info, with lookup, create-on-demand,
 * current value and removal.
 */
package me.sync.callerid;

import kotlinx.coroutines.flow.MutableStateFlow;

import me.sync.callerid.calls.flow.Optional;

public interface FlowRegistry {
    MutableStateFlow<Optional<CallerInfo>> getFlow(String str);

    MutableStateFlow<Optional<CallerInfo>> getOrCreateFlow(String str, CallDirection direction);

    Optional<CallerInfo> getValue(String str);

    void removeFlow(String str);
}
