/*
 * Tracks two permission checks in a state flow and can launch a block job for a phone number taken
 * from an update bundle. onUpdate rebuilds the state, emits it and keeps any phone from the bundle
 * as pending. Then, under a lock, it launches BlockNumberAction in the reusable scope, but only
 * when the state changed, both flags are true, busy is false and a phone is pending. Launching
 * cancels the previous block job, and a phone that does not qualify stays pending for later
 * updates.
 */
package me.sync.callerid

import android.content.Context
import android.os.Bundle

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CidBlockListRepository

@Singleton
class PermissionWatcher @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val checkPermissionUseCase: PermissionChecker,
    internal val blockListRepository: CidBlockListRepository,
) {

    /**
     * Equality on both flags matters: onUpdate compares old with new, and MutableStateFlow does
     * not notify collectors for an equal value.
     */
    class PermissionState(
        val isPostNotificationGranted: Boolean,
        val isAnswerCallsGranted: Boolean,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PermissionState) return false

            if (isPostNotificationGranted != other.isPostNotificationGranted) return false
            if (isAnswerCallsGranted != other.isAnswerCallsGranted) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (isPostNotificationGranted) 1 else 0
            result = 31 * result + if (isAnswerCallsGranted) 1 else 0
            return result
        }

        override fun toString(): String {
            return "PermissionState(isPostNotificationGranted=$isPostNotificationGranted, isAnswerCallsGranted=$isAnswerCallsGranted)"
        }
    }

    /**
     * Read under the lock in onUpdate, and while true no block job is launched.
     */
    @Volatile
    var busy = false

    /**
     * Latest phone from an update bundle, kept until an update that qualifies takes it.
     */
    @Volatile
    var pendingPhone: String? = null

    val scope = ReusableCallerIdScope.create()
    /**
     * Starts with the permission state at construction time.
     */
    val stateFlow: MutableStateFlow<PermissionState> = MutableStateFlow(createState())

    /**
     * Only the latest block job is kept, so that it can be cancelled when a new one starts.
     */
    private var blockJob: Job? = null

    /**
     * Queries the checker on each call: the accessibility check fills isPostNotificationGranted
     * and the contacts check fills isAnswerCallsGranted.
     */
    fun createState(): PermissionState = PermissionState(
        isPostNotificationGranted = checkPermissionUseCase.isAccessibilityEnabled(),
        isAnswerCallsGranted = checkPermissionUseCase.isContactsGranted()
    )

    fun onUpdate(info: Bundle?): Boolean {
        // Must be read before tryEmit replaces the value.
        val oldState = stateFlow.value
        val newState = createState()

        Debug.Log.v("PermissionWatcher", "onUpdate : ${oldState} -> ${newState}")
        stateFlow.tryEmit(newState)

        val phone = info?.getString("phone")
        // A bundle without a phone leaves any earlier pending phone in place.
        if (phone != null) {
            pendingPhone = phone
        }

        // Locks on this so that taking the pending phone and replacing blockJob happen together
        // against concurrent onUpdate calls.
        synchronized(this) {
            if (!busy) {
                // Only a change triggers blocking. For example, old (true, false) to new (true,
                // true) launches a job for a pending phone, but if the old state was already
                // (true, true), nothing launches and the phone stays pending.
                if (oldState != newState) {
                    if (newState.isAnswerCallsGranted && newState.isPostNotificationGranted) {
                        val phone = pendingPhone
                        // Cleared before launch so that later updates do not block the same number
                        // again.
                        pendingPhone = null
                        if (phone != null) {
                            Debug.Log.v("PermissionWatcher", "onUpdate : block: $phone")

                            blockJob?.cancel()
                            blockJob = this.scope.launch {
                                BlockNumberAction(
                                    this@PermissionWatcher,
                                    phone,
                                ).run()
                            }
                        }
                    }
                }
            }
        }
        // Reports whether the permission state changed, whether or not a job was launched.
        return oldState != newState
    }

}
