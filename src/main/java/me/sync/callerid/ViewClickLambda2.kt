package me.sync.callerid

import android.view.View

/**
 * Clicking the bound view starts the permission flow with the setup fragment as owner.
 */
internal class ViewClickLambda2(private val owner: CallerIdBaseSetupFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        owner.getPermissionController().startPermissionFlow(owner)
    }
}
