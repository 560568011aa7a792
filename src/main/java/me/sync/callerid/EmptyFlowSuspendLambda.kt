package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow

/**
 * Error handler for a flow that ignores the thrown error; the empty flow it creates is not used.
 */
public object EmptyFlowSuspendLambda {
    /**
     * Swallows the error without rethrowing, so collection simply ends.
     */
    public suspend operator fun invoke(collector: FlowCollector<*>, e: Throwable) {
        emptyFlow<Any?>()
    }
}
