package me.sync.callerid.calls.flow

/**
 * [loadingValue] is what may be shown until the value is loaded, e.g. a placeholder.
 */
data class Loading<out T>(val loadingValue: Any? = null) : Async<T>()
