/*
 * Logs every WorkerFlow state it receives at verbose level and changes nothing else.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.WorkerFlow

class TopSpammerStateLogger {
    suspend operator fun invoke(state: WorkerFlow.State) {
        Debug.Log.v("GetTopSpammerWorker", "GetTopSpammerWorker: state : $state")
    }
}
