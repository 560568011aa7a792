/*
 * Reduces the WorkManager infos of one unique work to a single state the UI can show.
 */
package me.sync.callerid.calls.flow

import androidx.work.WorkInfo

object WorkerFlow {

    /**
     * The state of a unique work; None while no work has been enqueued.
     */
    enum class State {
        None,
        Enqueued,
        Running,
        Blocked,
        Succeeded,
        Failed,
        Cancelled,
    }
}

/**
 * A work that has not finished decides the state; otherwise the last one in the list does.
 */
fun List<WorkInfo>.toState(): WorkerFlow.State {
    // Finished states are SUCCEEDED, FAILED and CANCELLED, so waiting or running work wins: a
    // SUCCEEDED then ENQUEUED list gives Enqueued, FAILED then SUCCEEDED gives Succeeded, an empty
    // list gives None.
    val info = firstOrNull { !it.state.isFinished } ?: lastOrNull() ?: return WorkerFlow.State.None
    return when (info.state) {
        WorkInfo.State.ENQUEUED -> WorkerFlow.State.Enqueued
        WorkInfo.State.RUNNING -> WorkerFlow.State.Running
        WorkInfo.State.BLOCKED -> WorkerFlow.State.Blocked
        WorkInfo.State.SUCCEEDED -> WorkerFlow.State.Succeeded
        WorkInfo.State.FAILED -> WorkerFlow.State.Failed
        WorkInfo.State.CANCELLED -> WorkerFlow.State.Cancelled
    }
}
