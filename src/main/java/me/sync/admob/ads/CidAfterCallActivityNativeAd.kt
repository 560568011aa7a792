/*
 * Inflates one of three native ad layouts off the main thread, fills the inflated views from the
 * ad and adds them to a container. The layout is chosen by the ad's media aspect ratio, or by the
 * ad having no media. addNativeAdToContainer chooses the layout, screens the star rating and mutes
 * any video. onView runs as the inflation callback: it wires the asset views into the
 * NativeAdView, fills or hides each one, binds the ad and schedules the ad view's destruction for
 * when the given lifecycle is destroyed. LayoutIds and ViewIds let callers supply their own
 * layouts and view ids.
 */
package me.sync.admob.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import me.sync.admob.R
import me.sync.admob.setTextOrHide

object CidAfterCallActivityNativeAd {

    /**
     * Layout resources for the three media cases; each one must contain a NativeAdView under
     * ViewIds.nativeAdId.
     */
    data class LayoutIds(
        val nativeAdWithWideMedial: Int = R.layout.cid_activity_after_call__native_ad_with_wide_media,
        val nativeAdWithNarrowMedia: Int = R.layout.cid_activity_after_call__native_ad_with_narrow_media,
        val nativeAdWithoutMedia: Int = R.layout.cid_activity_after_call__native_ad_without_media,
    )

    /**
     * Ids looked up in whichever layout was inflated. Only nativeAdId must be present; any other
     * view may be absent, and its step is then skipped.
     */
    data class ViewIds(
        val nativeAdId: Int = R.id.activity_after_call__native_ad,
        val mediaViewId: Int = R.id.activity_after_call__native_ad__mediaView,
        val ratingBarId: Int = R.id.activity_after_call__native_ad__ratingBar,
        val iconImageViewId: Int = R.id.activity_after_call__native_ad__iconImageView,
        val headlineTextViewId: Int = R.id.activity_after_call__native_ad__headlineTextView,
        val bodyTextViewId: Int = R.id.activity_after_call__native_ad__bodyTextView,
        val actionButtonId: Int = R.id.activity_after_call__native_ad__callToActionButton,
    )

    @Suppress("LongParameterList")
    fun addNativeAdToContainer(
        context: Context,
        lifecycle: Lifecycle,
        container: ViewGroup,
        nativeAd: NativeAd,
        layoutIds: LayoutIds = LayoutIds(),
        viewIds: ViewIds = ViewIds()
    ) {
        val asyncLayoutInflater = AsyncLayoutInflater(context)
        val mediaContent = nativeAd.mediaContent
        // Ratings outside (0, 5] are treated as missing
        val rating = nativeAd.starRating?.toFloat()?.takeUnless { it <= 0.0f || it > 5.0f }
        if (mediaContent != null) {
            val aspectRatio = mediaContent.aspectRatio
            val layoutId: Int
            @Suppress("MagicNumber")
            val onInflateFinishedListener = if (aspectRatio >= 1.0f || aspectRatio <= 0.0f) {
                layoutId = layoutIds.nativeAdWithWideMedial
                AsyncLayoutInflater.OnInflateFinishedListener { view, _, _ ->
                    onView(container, view, viewIds, nativeAd, lifecycle, mediaContent, rating)
                }
            } else {
                layoutId = layoutIds.nativeAdWithNarrowMedia
                AsyncLayoutInflater.OnInflateFinishedListener { view, _, _ ->
                    onView(container, view, viewIds, nativeAd, lifecycle, mediaContent, rating)
                }
            }
            // Inflation finishes later, so onView runs after this method has returned. The mute
            // below therefore happens before any ad views exist.
            asyncLayoutInflater.inflate(layoutId, container, onInflateFinishedListener)
            // The ad is muted if either source reports video content.
            if (mediaContent.hasVideoContent() || mediaContent.videoController.hasVideoContent()) {
                mediaContent.videoController.mute(true)
            }
        } else {
            asyncLayoutInflater.inflate(
                layoutIds.nativeAdWithoutMedia,
                container,
            ) { view, _, _ ->
                onView(container, view, viewIds, nativeAd, lifecycle, null, rating)
            }
        }
    }

    private fun onView(
        viewContainer: ViewGroup,
        view: View,
        viewLayoutIds: ViewIds,
        nativeAd: NativeAd,
        lifecycle: Lifecycle,
        mediaContent: MediaContent?,
        rating: Float?
    ) {
        val parentView = view.rootView
        // The non-null cast throws if the id is missing or names a view that is not a
        // NativeAdView.
        val nativeAdView = view.findViewById<View>(viewLayoutIds.nativeAdId) as NativeAdView
        view.findViewById<View>(viewLayoutIds.mediaViewId).let { mediaView ->
            if (mediaView != null) {
                nativeAdView.mediaView = mediaView as MediaView
            }
        }
        view.findViewById<View>(viewLayoutIds.ratingBarId).let { ratingBarView ->
            if (ratingBarView != null) {
                nativeAdView.starRatingView = ratingBarView as RatingBar
            }
        }
        // These may be null when a layout lacks the id. The later steps use safe calls, but each
        // view that is present must be the type it is cast to.
        nativeAdView.iconView = view.findViewById<View>(viewLayoutIds.iconImageViewId)
        nativeAdView.headlineView = view.findViewById<View>(viewLayoutIds.headlineTextViewId)
        nativeAdView.bodyView = view.findViewById<View>(viewLayoutIds.bodyTextViewId)
        nativeAdView.callToActionView = view.findViewById<View>(viewLayoutIds.actionButtonId)
        nativeAdView.headlineView?.let { textView ->
            (textView as TextView).setTextOrHide(nativeAd.headline)
        }
        nativeAdView.bodyView?.let { textView ->
            (textView as TextView).setTextOrHide(nativeAd.body)
        }
        nativeAdView.callToActionView?.let { textView ->
            (textView as Button).setTextOrHide(nativeAd.callToAction)
        }
        // A missing icon also clears the drawable, not just the visibility.
        nativeAdView.iconView?.let { imageView ->
            (imageView as ImageView).let {
                val icon = nativeAd.icon?.drawable
                if (icon == null) {
                    imageView.visibility = View.GONE
                    imageView.setImageDrawable(null)
                } else {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageDrawable(icon)
                }
            }
        }
        // This is skipped when the layout has no media view. mediaContent is null only for the
        // layout without media.
        nativeAdView.mediaView?.setMediaContent(mediaContent)
        nativeAdView.starRatingView?.let { view ->
            (view as RatingBar).let {
                if (rating == null) {
                    it.visibility = View.GONE
                    // A missing rating leaves the bar hidden at zero rather than at a stale value.
                    it.rating = 0.0f
                } else {
                    it.visibility = View.VISIBLE
                    it.rating = rating
                }
            }
        }
        // The ad is bound only after every asset view is assigned and filled.
        nativeAdView.setNativeAd(nativeAd)
        viewContainer.addView(parentView)

        // The ad view is destroyed when the lifecycle is destroyed, not when it leaves the
        // container.
        val nativeAdDestroyer = NativeAdDestroyer(nativeAdView)
        lifecycle.runOnDestroy(nativeAdDestroyer)
    }
}

// Runs the given callback once the lifecycle reaches the destroyed state
@Suppress("NOTHING_TO_INLINE")
inline fun Lifecycle.runOnDestroy(noinline runnable: () -> Unit) {
    // Each call adds a separate observer, and this code never removes it.
    addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            runnable()
        }
    })
}
