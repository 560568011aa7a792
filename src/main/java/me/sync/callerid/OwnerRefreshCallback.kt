package me.sync.callerid

class OwnerRefreshCallback(
    private val owner: OwnerHolder
) : () -> Unit {
    /**
     * Holds no state; every invocation forwards to onCallAnswered.
     */
    override fun invoke() {
        owner.callState.onCallAnswered()
    }
}
