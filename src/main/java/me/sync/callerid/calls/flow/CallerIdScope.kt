/*
 * A scope for main-thread work that is closed once, at the end of its owner's life; the private
 * constructor routes creation through create.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A main-thread scope whose children fail independently. [close] ends it for good; use
 * [ReusableCallerIdScope] for a scope that is emptied and used again.
 */
class CallerIdScope private constructor() : CoroutineScope {

    /**
     * SupervisorJob keeps one child's failure from cancelling the others or the scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * Cancels the scope's job, so nothing can be launched in it afterwards.
     */
    fun close() {
        cancel()
    }

    companion object {
        fun create(): CallerIdScope = CallerIdScope()
    }
}
