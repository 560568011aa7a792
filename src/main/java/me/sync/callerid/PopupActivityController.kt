/*
 * getVisibleState hands out a MutableStateFlow, so any holder can both watch the popup's
 * visibility and set it; isPopupShowing gives the same answer as a plain call.
 */
package me.sync.callerid

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The popup (CidSetupPopupActivity) shown over a system settings screen the setup sent the user
 * to, telling what to switch on there. skipNextPopup() skips the next automatic show.
 */
interface PopupActivityController {
    fun showPopupActivity(activity: FragmentActivity, step: Int)

    fun isPopupShowing(): Boolean

    fun skipNextPopup()

    fun getVisibleState(): MutableStateFlow<Boolean>

    fun hidePopupActivity()
}
