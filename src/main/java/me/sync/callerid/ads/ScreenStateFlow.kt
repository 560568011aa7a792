/*
 * Turns screen-off, screen-on and user-present broadcasts into a flow of ScreenState values. The
 * flow first emits a snapshot from state(), so collectors get the current state before any
 * broadcast arrives. state() builds that snapshot from LockState: a keyguard that is not showing
 * means UserPresent, and otherwise the screen's interactive flag picks On or Off.
 * observeScreenStateWithTimer polls every 200 ms while the latest state is On, so a later switch
 * to UserPresent is also caught by polling. Each newer broadcast cancels the poll, and repeated
 * equal states are dropped.
 */
package me.sync.callerid.ads

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garranor.flowext.repeat
import com.garranor.flowext.startWith
import com.garranor.flowext.timer
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Broadcast
import me.sync.callerid.calls.flow.BroadcastFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.getLogInfo

/** Observe changes in [ScreenState]. Emit current state [ScreenState]. */
public object ScreenStateFlow {
    public const val TAG = "ScreenStateFlow"

    /**
     * This is a getter, so each access builds a new IntentFilter holding the three actions that
     * the mapping below handles.
     */
    private val intentFilter: IntentFilter
        get() = IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
        }

    private fun observeScreenState(context: Context): Flow<ScreenState> {
        return BroadcastFlow.create(context, intentFilter)
            .mapNotNull { broadcast: Broadcast ->
                if (Debug.isDebug) {
                    Debug.Log.v(TAG, "observeScreenState STATE : ${broadcast.intent?.getLogInfo()}")
                }
                // A null intent or any other action maps to null, and mapNotNull drops it.
                when (broadcast.intent?.action) {
                    Intent.ACTION_SCREEN_OFF -> ScreenState.Off
                    Intent.ACTION_SCREEN_ON -> ScreenState.On
                    Intent.ACTION_USER_PRESENT -> ScreenState.UserPresent
                    else -> null
                }
            }
            .startWith { state(context) }
            .doOnNext {
                Debug.Log.v(TAG, "State : $it :: isKeyguardLocked = ${LockState.isKeyguardLocked(context)}")
            }
    }

    // android.intent.action.SCREEN_OFF
    // -----
    // android.intent.action.SCREEN_ON
    // android.intent.action.USER_PRESENT
    internal fun state(context: Context): ScreenState {
        val isScreenOn = LockState.isScreenOn(context)
        val isKeyguardLocked = LockState.isKeyguardLocked(context)

        // Example: screen on with the keyguard showing gives On, screen off with it showing gives
        // Off, and a keyguard that is not showing gives UserPresent whatever the screen flag says.
        val state = when (isKeyguardLocked) {
            false -> ScreenState.UserPresent

            true -> when (isScreenOn) {
                true -> ScreenState.On
                false -> ScreenState.Off
            }
        }

        Debug.Log.v(TAG, "state = $state :: isScreenOn=$isScreenOn; isKeyguardLocked=$isKeyguardLocked")

        return state
    }

    /**
     * Polls the current screen state every 200 ms.
     */
    public fun observeTimerState(context: Context): Flow<ScreenState> {
        // With distinctUntilChanged, polls that return On, On, UserPresent emit only On and then
        // UserPresent.
        return timer(0, 200.toDuration(DurationUnit.MILLISECONDS))
            .flowOnIo()
            .repeat()
            .map { state(context) }
            .distinctUntilChanged()
    }

    public fun observeScreenStateWithTimer(context: Context): Flow<ScreenState> {
        // transformLatest cancels a running poll when the next broadcast state arrives. The outer
        // distinctUntilChanged hides the duplicate On that the first poll emits right after an On
        // broadcast.
        return observeScreenState(context).transformLatest { state ->
            when (state) {
                ScreenState.UserPresent -> emitAll(flowOf(ScreenState.UserPresent))
                ScreenState.Off -> emitAll(flowOf(ScreenState.Off))
                // Only On switches to polling, so a lit, locked screen keeps being re-checked
                // until another broadcast arrives.
                ScreenState.On -> emitAll(observeTimerState(context))
            }
        }.distinctUntilChanged()
    }

    /**
     * Values from state() follow the keyguard-then-screen rule, while values from broadcasts
     * follow the intent action.
     */
    public enum class ScreenState {
        UserPresent,
        Off,
        On,
    }
}
