/*
 * A scope for main-thread work that an owner empties and refills several times during its life.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A main-thread scope whose children fail independently. [clear] cancels what runs in it but keeps
 * the scope usable, so the same owner can launch into it again.
 */
class ReusableCallerIdScope private constructor() : CoroutineScope {

    /**
     * Kept in a field so clear can reach its children; the job itself is never cancelled here,
     * unlike close in CallerIdScope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    fun clear() {
        job.cancelChildren()
    }

    companion object {
        fun create(): ReusableCallerIdScope = ReusableCallerIdScope()
    }
}
