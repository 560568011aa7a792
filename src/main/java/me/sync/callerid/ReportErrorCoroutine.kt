/*
 * Logs the error, closes the attached view if there is one, and marks the view as closed.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal suspend fun AfterSmsViewModel.reportError(e: Exception) {
    Debug.Log.e("AfterCall error", "Error", e)
    view?.close()
    viewClosed = true
}
