/*
 * A callback that destroys one native ad view and passes any exception from the destroy to
 * logError.
 */
package me.sync.admob.ads

import com.google.android.gms.ads.nativead.NativeAdView

import me.sync.admob.common.logError

internal class NativeAdDestroyer(private val nativeAdView: NativeAdView) : () -> Unit {

    override fun invoke() {
        try {
            nativeAdView.destroy()
        } catch (e: Exception) {
            logError(e)
        }
    }
}
