package me.sync.callerid

import com.garranor.flowext.flowFromSuspend
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo

/**
 * Выполняет загрузку на IO-диспетчере и передаёт результаты в коллектор,
 * вызывая обработчик для каждого значения.
 */
internal suspend fun FlowCollector<Boolean>.emitIoFlow(
    phoneNumber: String,
    repository: CallerIdRepository,
) {
    // flowOnIo moves only the load onto IO. The handler and emission run in the collector's
    // context.
    emitAll(
        flowFromSuspend(LoadCallerIdSuspend(phoneNumber, repository))
            .flowOnIo()
            .doOnNext(DoOnNextHandler(repository)),
    )
}
