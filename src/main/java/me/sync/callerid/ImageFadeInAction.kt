/*
 * Suspending callback that fades the wrapped ImageView in, whatever Int it receives.
 */
package me.sync.callerid

import android.widget.ImageView
import me.sync.callerid.calls.common.fadeIn

internal class ImageFadeInAction(private val view: ImageView) : suspend (Int) -> Unit {
    override suspend fun invoke(p1: Int) {
        view.fadeIn()
    }
}
