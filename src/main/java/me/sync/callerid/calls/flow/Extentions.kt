/*
 * Flow, LiveData and lifecycle operators shared by the SDK. The throttling and chunking operators
 * collect upstream in a child coroutine that feeds a channel, so timing runs apart from emission,
 * and they finish when upstream completes and the channel closes. The rest bridge LiveData,
 * lifecycle events and SIM listeners.
 */
package me.sync.callerid.calls.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import me.sync.callerid.PhoneStateInfo
import me.sync.callerid.SimListenerManager

/**
 * An alias of onEach: the action runs before each value goes downstream.
 */
fun <T> Flow<T>.doOnNext(action: suspend (T) -> Unit): Flow<T> = onEach(action)

/**
 * Moves everything upstream of this call onto the IO dispatcher.
 */
fun <T> Flow<T>.flowOnIo(): Flow<T> = flowOn(Dispatchers.IO)

/**
 * Moves everything upstream of this call onto the main thread.
 */
fun <T> Flow<T>.flowOnMain(): Flow<T> = flowOn(Dispatchers.Main)

/**
 * Passes a value on, then drops every value that follows within [windowDuration].
 */
fun <T> Flow<T>.throttleFirst(windowDuration: Long, unit: TimeUnit): Flow<T> = flow {
    // The window is measured from the last value passed, not the last received: with 500 ms,
    // values at 0, 200 and 600 ms pass at 0 and 600.
    val window = unit.toMillis(windowDuration)
    var lastPassed: TimeSource.Monotonic.ValueTimeMark? = null
    collect { value ->
        val passed = lastPassed
        if (passed == null || passed.elapsedNow().inWholeMilliseconds >= window) {
            lastPassed = TimeSource.Monotonic.markNow()
            emit(value)
        }
    }
}

/**
 * A value opens a window of [periodMillis]; when it closes, the latest value received in it is
 * emitted. A value still pending when upstream completes is emitted too.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Flow<T>.throttleLast(periodMillis: Long): Flow<T> = flow {
    coroutineScope {
        // CONFLATED keeps only the newest value, so values arriving during the delay overwrite
        // each other.
        val values = produce(capacity = Channel.CONFLATED) { collect { send(it) } }
        while (true) {
            val first = values.receiveCatching()
            if (first.isClosed) break
            // With 300 ms and values at 0, 100 and 200 ms, the window opens at 0 and the 200 ms
            // value is emitted at 300 ms.
            delay(periodMillis)
            val latest = values.tryReceive()
            // An empty channel means nothing arrived during the window, so the opening value is
            // emitted; a closed channel still hands over its last buffered value.
            emit(if (latest.isSuccess) latest.getOrThrow() else first.getOrThrow())
        }
    }
}

/**
 * Groups values into lists of at most [size]. A list is emitted when it is full or when [timeout]
 * has passed since its first value, whichever comes first; a partial list is emitted when
 * upstream completes.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Flow<T>.chunkedTimeout(size: Int, timeout: Duration): Flow<List<T>> = flow {
    coroutineScope {
        // The default rendezvous channel makes upstream wait until each value is taken into a
        // chunk.
        val values = produce { collect { send(it) } }
        var open = true
        while (open) {
            val first = values.receiveCatching()
            if (first.isClosed) break
            val chunk = arrayListOf(first.getOrThrow())
            val start = TimeSource.Monotonic.markNow()
            // With size 3 and 1 s, values at 0 and 200 ms then silence give a two-item list at 1
            // s. A size of 1 or less emits each value alone.
            while (chunk.size < size) {
                val left = timeout - start.elapsedNow()
                if (!left.isPositive()) break
                val next = select<ChannelResult<T>?> {
                    values.onReceiveCatching { it }
                    onTimeout(left) { null }
                } ?: break
                if (next.isClosed) {
                    open = false
                    break
                }
                chunk += next.getOrThrow()
            }
            emit(chunk)
        }
    }
}

/**
 * Emits the pair of both latest values whenever either source changes, once both hold a value.
 */
fun <A, B> LiveData<A>.combineLatest(other: LiveData<B>): LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()
    // A null on either side counts as missing, so nothing is emitted until both sources hold
    // non-null values.
    val update = {
        val first = value
        val second = other.value
        if (first != null && second != null) {
            result.value = first to second
        }
    }
    result.addSource(this) { update() }
    result.addSource(other) { update() }
    return result
}

/**
 * Runs [onResumed] once, in [scope], as soon as this owner is resumed (at once if it already is).
 * Cancelling the returned job, or the scope, drops the pending call.
 */
fun LifecycleOwner.whenResumed(scope: CoroutineScope, onResumed: () -> Unit): Job =
    scope.launch {
        // LifecycleFlow replays the events up to the current state, so an already resumed owner
        // yields ON_RESUME at once; first then stops collecting and removes the observer.
        LifecycleFlow.create(this@whenResumed).first { it == Lifecycle.Event.ON_RESUME }
        onResumed()
    }

/**
 * Call states of every SIM, starting with the listeners' first report. Collecting registers the
 * telephony listeners; cancelling the collection unregisters them.
 */
internal fun SimListenerManager.asFlow(): Flow<PhoneStateInfo> = callbackFlow {
    val listener = AsFlowListener(this)
    startListening(listener) { null }
    awaitClose { stopAll() }
}
