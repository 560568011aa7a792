/*
 * A single-method contract for presenters of the after-call screen.
 */
package me.sync.callerid

/**
 * A presenter of the after-call screen; [start] binds it once the fragment's view exists.
 */
interface AfterCallCallbacks {
    fun start()
}
