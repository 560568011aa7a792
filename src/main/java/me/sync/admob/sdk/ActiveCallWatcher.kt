/*
 * Maps call callbacks to ad loader calls: incoming and outgoing calls trigger preload, while
 * answered and finished calls are only logged.
 */
package me.sync.admob.sdk

import me.sync.admob.common.Debug

/**
 * Tells the ad loader about calls: a starting call is the moment to preload the after-call ad.
 */
class ActiveCallWatcher(private val adLoader: ICompositeAdLoader) {

    fun onIncomingCall(phoneNumber: String?) {
        Debug.log.debug(TAG, "onIncomingCall")
        // Preloading when a call starts lets the ad load while the call is still going on.
        adLoader.preload()
    }

    fun onIncomingCallAnswered(phoneNumber: String?) {
        Debug.log.debug(TAG, "onIncomingCallAnswered")
    }

    fun onOutgoingCall(phoneNumber: String?) {
        Debug.log.debug(TAG, "onOutgoingCall")
        adLoader.preload()
    }

    fun onPhoneCallFinished(phoneNumber: String?, isIncoming: Boolean) {
        Debug.log.debug(TAG, "onPhoneCallFinished: incoming: $isIncoming")
    }

    private companion object {
        const val TAG = "ActiveCallWatcher"
    }
}
