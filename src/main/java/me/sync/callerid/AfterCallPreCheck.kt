/*
 * Reports whether the after-call ads delegate is still alive, as the inverse of its `destroyed`
 * flag, and logs the result.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class AfterCallPreCheck internal constructor(private val creator: AfterCallAdsDelegate) :
    () -> Boolean {

    override fun invoke(): Boolean {
        // True until the delegate is marked destroyed.
        val shown = !creator.destroyed
        Debug.Log.d(
            TAG_AFTER_CALL_ADS_DELEGATE,
            StringBuilder()
                .append("whenScreeIsActive: preCheck : ")
                .append(shown)
                .toString()
        )
        return shown
    }

    private companion object {
        private const val TAG_AFTER_CALL_ADS_DELEGATE = "CidAfterCallAdsDelegate"
    }
}
