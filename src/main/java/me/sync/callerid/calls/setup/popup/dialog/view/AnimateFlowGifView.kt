/*
 * Shows a GIF with rounded corners while the view is attached. The layout is inflated at
 * construction, Glide starts loading the GIF on each attach and clears the request on detach, so
 * every reattach starts a new load. The image view is found lazily after inflation.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import me.sync.callerid.calls.common.onLoaded
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class AnimateFlowGifView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val gifPipImage by unsafeLazy { findViewById<ImageView>(R.id.cid_pip_image) }

    init {
        inflate(context, R.layout.cid_view_animated_flow_gif, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val context = context
        // The corner radius comes from passing 2 through toPx and is handed to RoundedCorners in
        // loadGif.
        val radiusPx = context.toPx(2)
        loadGif(gifPipImage, radiusPx)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing cancels any pending request for this view and releases the resource that was
        // set into it, so a detached view does not hold the GIF.
        Glide.with(gifPipImage.context.applicationContext).clear(gifPipImage)
    }

    // Loads the animated pip drawable with rounded corners into the given view.
    private fun loadGif(imageView: ImageView, radiusPx: Int) {
        Debug.Log.v("AnimateFlowGifView", "loadGif: start: $context :: $imageView")
        // Glide.with(imageView) ties the request to the lifecycle of the view's host, and the GIF
        // is loaded from a local drawable resource.
        Glide.with(imageView)
            .asGif()
            .transform(RoundedCorners(radiusPx))
            .load(R.drawable.cid_pip)
            .onLoaded { }
            .into(imageView)
    }
}
