package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

// Fires the owner's refresh event whenever the collected flag is true.
internal class BooleanFlagCollector(private val owner: CallerIdRepository) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) owner.refreshEvent.value = Unit
    }
}
