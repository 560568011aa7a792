package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

// Emits a single Unit into the receiving collector.
val FlowUnitEmitter: suspend FlowCollector<Unit>.() -> Unit = {
    emit(Unit)
}
