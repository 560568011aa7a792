package me.sync.callerid

import android.view.View

/**
 * Clicking the bound view asks for the draw-on-top permission, with the setup fragment as owner.
 */
internal class ViewClickLambda2(private val owner: CallerIdBaseSetupFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        owner.permissionController.askOverlayPermission(owner)
    }
}
