/*
 * Holds the block state of one number for a screen and changes it through the block list. Reads
 * and writes of the block list run on the IO context, and only after they return is blockedState
 * set to match. If the block list call throws, the flows keep their old values. setBlocked also
 * posts refreshEvent, but for blocks only. checkResult is separate state that callers change
 * through updateState.
 */
package me.sync.callerid

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.CidBlockListRepository

/**
 * The block state of one screen's number: reads it from the block list, blocks and unblocks it,
 * and tells the screen when the number was just blocked ([refreshEvent]) so it can offer an undo.
 */
class CallerIdRepository @Inject constructor(
    val blockListRepository: CidBlockListRepository,
    private val permissionWatcher: PermissionWatcher,
) {
    /**
     * The block list, under the name the screens read it by.
     */
    val repository: CidBlockListRepository get() = blockListRepository

    /**
     * Volatile so that a value set by setPhoneNumber on one thread is seen by readers on another;
     * only setPhoneNumber writes it.
     */
    @Volatile
    var phoneNumber: String? = null
        private set

    /**
     * Whether the number is on the block list; null until first read.
     */
    val blockedState = MutableStateFlow<Boolean?>(null)

    /**
     * Fires each time the number was blocked from the screen.
     */
    val refreshEvent = SingleLiveEvent<Unit>()

    /**
     * Fires when the screen should show its block-status hint.
     */
    val signal = SingleLiveEvent<Unit>()

    /**
     * The outcome of the last block check of an incoming call from the number.
     */
    val checkResult = MutableStateFlow(BlockedIncomingCheckResult())

    /**
     * MutableStateFlow.update retries when another thread changes the value in between, so
     * transform may run more than once and should have no side effects.
     */
    fun updateState(transform: (BlockedIncomingCheckResult) -> BlockedIncomingCheckResult) {
        checkResult.update(transform)
    }

    fun setPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    /**
     * Reads the block state of [phoneNumber] from the block list and keeps it in [blockedState].
     */
    suspend fun refreshBlockedState(phoneNumber: String): Boolean {
        // An exception from isBlocked passes to the caller and leaves blockedState as it was.
        val blocked = withIoContext { blockListRepository.isBlocked(phoneNumber) }
        blockedState.value = blocked
        return blocked
    }

    /**
     * Puts [phoneNumber] on the block list or takes it off; returns the new state.
     */
    suspend fun setBlocked(phoneNumber: String, block: Boolean): Boolean {
        withIoContext {
            if (block) blockListRepository.block(phoneNumber) else blockListRepository.unblock(phoneNumber)
        }
        // The state is set from the request, not read back from the list; an unblock posts no
        // refreshEvent, so the undo offer follows blocks only.
        blockedState.value = block
        if (block) refreshEvent.postValue(Unit)
        return block
    }
}
