/*
 * loadCallInfo takes no number, so each loader serves the one number it was made for.
 */
package me.sync.callerid

/**
 * Loads the caller data of the screen's own number; [clear] drops what was cached for it.
 */
interface CallInfoLoader {
    suspend fun loadCallInfo(): AfterCallData

    fun clear()
}
