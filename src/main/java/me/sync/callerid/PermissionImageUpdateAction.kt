package me.sync.callerid

import me.sync.callerid.calls.setup.popup.dialog.view.HowToEnablePermissionImageView

public class PermissionImageUpdateAction(

    private val permissionView: HowToEnablePermissionImageView

): suspend (Boolean) -> Unit {

    /**
     * Passes the flag straight to the view's setToggleImage, unchanged.
     */
    override suspend fun invoke(visible: Boolean): Unit {

        permissionView.setToggleImage(visible)

    }

}
