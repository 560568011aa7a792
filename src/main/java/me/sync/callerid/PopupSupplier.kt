package me.sync.callerid

import android.view.View

// Creates the popup window for the given popup view.
internal class PopupSupplier(
    val owner: DialogContext,
    val popupView: View
) : Function0<MenuPopupWindow> {
    /**
     * Each call builds a new popup window.
     */
    override fun invoke(): MenuPopupWindow = MenuPopupWindow(owner, popupView)
}
