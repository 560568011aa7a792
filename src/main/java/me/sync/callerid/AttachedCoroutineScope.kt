/*
 * Meant to be registered as a view's attach-state listener; attaching does nothing, and detaching
 * cancels the running jobs.
 */
package me.sync.callerid

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine scope of one view: whatever runs in it is cancelled when the view leaves the
 * window. The scope itself stays usable, so work started after the view comes back runs again.
 */
internal class AttachedCoroutineScope : CoroutineScope, View.OnAttachStateChangeListener {
    /**
     * SupervisorJob keeps one failing child from cancelling the others or the scope.
     * Main.immediate runs launched code at once when it is already on the main thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate

    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        // cancelChildren leaves the SupervisorJob itself active, which is what lets later launches
        // still work.
        coroutineContext.cancelChildren()
    }
}
