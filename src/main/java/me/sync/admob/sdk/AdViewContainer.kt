/*
 * FrameLayout that tracks the banner it holds; hasBanner stays true from the moment a banner
 * registers itself until that banner's view leaves the layout.
 */
package me.sync.admob.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The layout slot an ad is shown in. It remembers the banner placed in it, until that banner's
 * view is removed again.
 */
class AdViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var bannerAdView: ICidBannerAdView? = null

    val hasBanner: Boolean
        get() = bannerAdView != null

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Only the tracked banner's own view clears the reference, compared by identity; removing
        // any other child leaves it set.
        if (child != null && child === bannerAdView?.adView) {
            bannerAdView = null
        }
    }
}
