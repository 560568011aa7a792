/*
 * Has one call: show the form over an activity, then report the ConsentResult through the
 * callback.
 */
package me.sync.callerid.sdk

import android.app.Activity
import me.sync.admob.sdk.ConsentResult

/**
 * The ads consent form the host may show itself (CallerIdSdk.consentDialog).
 */
interface ConsentDialog {
    fun show(activity: Activity, callback: (ConsentResult) -> Unit)
}
