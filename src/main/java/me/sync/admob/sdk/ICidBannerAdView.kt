/*
 * A banner that can be moved between containers. adView is null when no view exists, and pause and
 * resume follow the host's state.
 */
package me.sync.admob.sdk

import android.view.View

/**
 * A loaded banner that can be placed into an [AdViewContainer].
 */
interface ICidBannerAdView {
    val adView: View?

    /**
     * Moves the banner into [container] and resumes it, or pauses it when [isResumed] is false.
     */
    fun addViewToContainer(container: AdViewContainer, isResumed: Boolean)

    fun pause()

    fun resume()
}
