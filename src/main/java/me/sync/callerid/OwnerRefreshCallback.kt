package me.sync.callerid

internal class OwnerRefreshCallback(
    private val owner: MoreMenuHelper
) : () -> Unit {
    /**
     * Holds no state; every invocation opens the page that tells about the SDK's features.
     */
    override fun invoke() {
        owner.actions.startRinging()
    }
}
