package me.sync.callerid.sdk

/**
 * A host rule that chooses what happens to an incoming call.
 */
interface CidBlockerActionRule {

    /**
     * [checkByCallStateManager] is true when the call is checked by the SDK's call-state manager
     * (the in-call service path) rather than by call screening or the notification listener.
     */
    fun chooseBlockerAction(phoneNumber: String, checkByCallStateManager: Boolean): CidBlockerAction
}
