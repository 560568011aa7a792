/*
 * A Glide target that sets each loaded drawable as the given view's background and logs it.
 * Clearing the load does nothing, so the last drawable set stays as the background.
 */
package me.sync.callerid

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import me.sync.callerid.calls.debug.Debug

internal class BackgroundImageTarget(private val view: View) : CustomTarget<Drawable>() {

    override fun onLoadCleared(placeholder: Drawable?) {
    }
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
        Debug.Log.v("setup", "onResourceReady ${resource}")
    }
}
