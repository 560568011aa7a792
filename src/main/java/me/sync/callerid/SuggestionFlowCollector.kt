package me.sync.callerid

import com.garranor.flowext.flowFromSuspend

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo

suspend fun FlowCollector<Any?>.collectSuggestions(
    block: Boolean,
    viewModel: BlockViewModelDelegate,
    number: String
) {
    // Emits the single result of setBlocked, computed on IO. BooleanFlagCollector receives
    // each value before it goes downstream.
    emitAll(
        (
            flowFromSuspend {
                viewModel.setBlocked(
                    phoneNumber = number,
                    block = block
                )
            }
        ).flowOnIo().doOnNext(BooleanFlagCollector(viewModel)::emit)
    )
}
