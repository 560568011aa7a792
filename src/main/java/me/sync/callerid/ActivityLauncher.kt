/*
 * Ties ads to a setup activity. onActivityCreated and onDestroy bracket the activity's life,
 * preload loads an ad early, canShowAd gates showing, and showAdOnCanceled handles the cancel
 * step.
 */
package me.sync.callerid

import android.app.Activity
import android.os.Bundle
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep

/**
 * The ads around a setup activity's outcome. showAdOnCanceled returns true when it took over the
 * cancel (an ad shows, or the activity was finished).
 */
interface ActivityLauncher {
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)

    fun showAdOnCanceled(activity: CidSetupActivity, canceledWhen: CidSetupCanceledWhenStep): Boolean

    fun canShowAd(): Boolean

    fun onDestroy()

    fun preload()
}
