/*
 * Holds a call's caller lookup state: an optional contact plus a loading flag.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.None
import me.sync.callerid.calls.flow.Optional

data class ActiveCallCallerInfo(
    val contact: Optional<CallerInfo> = None,
    val isLoading: Boolean = false
)
