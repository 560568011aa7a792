/*
 * The fragment makes a new handler for each liveDuration value, so the flag is fixed per instance
 * and a false one makes taps do nothing.
 */
package me.sync.callerid

import android.view.View

/**
 * A tap beside the after-SMS content slides the screen away, once the background is clickable.
 */
internal class BackgroundClickHandler(
    private val isBackgroundClickable: Boolean,
    private val fragment: AfterSmsFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (isBackgroundClickable) {
            fragment.dismissContent()
        }
    }
}
