/*
 * Holds one app-wide shared flow of Boolean events; its replay of one hands the latest value to
 * each new collector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventFlowHolder @Inject constructor() {
    val sharedFlow: MutableSharedFlow<Boolean> = MutableSharedFlow(1)
    val mutableFlow: MutableSharedFlow<Boolean> = sharedFlow
}
