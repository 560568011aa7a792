/*
 * Gives subclasses a coroutine scope and a lock-guarded job list; collectIn launches flows in that
 * scope, and clearing closes the scope and cancels tracked jobs.
 */
package me.sync.callerid

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.flow.CallerIdScope

abstract class BaseCallerIdViewModel: ViewModel() {
    val lock = Any()
    val scope = CallerIdScope.create()
    val jobs = ArrayList<Job>()

    fun Job.track(): Job = also { synchronized(lock) { jobs.add(it) } }

    fun <T> Flow<T>.collectIn(): Job = synchronized(lock) {
        launchIn(scope)
    }

    public override fun onCleared() {
        super.onCleared()
        // Under the lock, track cannot add a job while the list is cancelled and cleared.
        synchronized(lock) {
            scope.close()
            jobs.forEach { job -> job.cancel() }
            jobs.clear()
        }
    }
}
