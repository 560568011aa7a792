/*
 * Sets the owner's phoneState to each new call state, using compareAndSet retries.
 */
package me.sync.callerid

class StateUpdateLambda(val owner: NotificationListenerDelegate) : suspend (CallState3) -> Unit {
    override suspend operator fun invoke(state: CallState3) {
        owner.phoneState.apply {
            while (true) {
                // This retries until no other writer changed the value between the read and the
                // set.
                if (compareAndSet(value, state)) break
            }
        }
    }
}
