/*
 * Shows and finds a fullscreen ads progress dialog that is styled for the host activity's dark or
 * light mode. createDialog builds a SetupAdsProgressDialogFragment, applies cancelability and any
 * arguments, then shows it under a fixed tag. findDialog looks that tag up in the same fragment
 * manager.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import me.sync.callerid.calls.common.isDarkMode
import me.sync.sdkcallerid.R

/**
 * Диалог прогресса для показа рекламы
 */
open class AdsProgressDialogHelper(activity: FragmentActivity): DialogHelper(activity) {

    override fun createDialog(
        cancelable: Boolean,
        args: Bundle?
    ): DialogFragment {
        val dialog = SetupAdsProgressDialogFragment()
        dialog.isCancelable = cancelable
        // A null args leaves the new fragment's arguments unset instead of clearing them.
        if (args!=null){
            dialog.arguments = args
        }
        dialog.setStyle(
            DialogFragment.STYLE_NORMAL,
            if (activity.isDarkMode) R.style.CidFullscreenMdDark
            else R.style.CidFullscreenMdLight
        )
        // This tag must match the one findDialog looks up, or the shown dialog can't be
        // found again.
        dialog.show(
            activity.supportFragmentManager,
            "cid-ads-progress"
        )
        return dialog
    }

    override fun findDialog(): DialogFragment? {
        val fragment = activity.supportFragmentManager
            .findFragmentByTag("cid-ads-progress")
        // A fragment under this tag but of another type yields null.
        return if (fragment is SetupAdsProgressDialogFragment) fragment else null
    }
}
