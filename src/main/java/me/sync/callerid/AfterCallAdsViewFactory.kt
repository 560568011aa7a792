/*
 * Builds the default after-call stub view: it inflates a stub layout, sets the image through
 * setSdkAppIcon, and makes both the button and the image open the host app's launch screen. When
 * the injected preload policy supplies a value, that value tints the button. A click starts the
 * launch intent from the unwrapped context's activity or the currently active one. It then records
 * a retention click event and finishes that activity.
 */
package me.sync.callerid

import android.content.Context
import android.view.View
import android.view.ViewGroup

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.ads.stub.CidAfterCallAdsDefaultStubView
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.common.setSdkAppIcon
import me.sync.callerid.calls.common.unwrapContext
import me.sync.sdkcallerid.R

class AfterCallAdsViewFactory @Inject constructor(
    @ApplicationContext context: Context,
    private val activeActivity: ActiveActivity,
    private val analyticsTracker: IAnalyticsTracker,
    private val cidAdsRetention: AdPreloadPolicy,
) : ViewFactory2 {
    /**
     * Inflated with attachToRoot false, so the caller attaches the returned root itself.
     */
    override fun inflate2(parent: ViewGroup): View {
        val contextThemeWrapper = parent.context.getInflater()
        val view = contextThemeWrapper
            .inflate(R.layout.cid_view_after_call_ads_default_stub, parent, false)
        val adsDefaultStubView = view.findViewById<CidAfterCallAdsDefaultStubView>(R.id.cid_ads_default_stub_view)
        adsDefaultStubView.button.setDebounceClickListener {
            parent.openAppAndFinish()
        }
        adsDefaultStubView.image.setSdkAppIcon()
        adsDefaultStubView.image.setDebounceClickListener {
            parent.openAppAndFinish()
        }
        // When the policy value is null, the button keeps its layout tint; otherwise the value is
        // narrowed to Int and used as the tint.
        cidAdsRetention.maxCacheSize?.toInt()?.let {
            adsDefaultStubView.button.setBackgroundColorTint(it)
        }
        return view
    }

    // Without a launch intent or an activity to start it from, nothing is tracked or finished
    private fun ViewGroup.openAppAndFinish() {
        try {
            val appContext = context
            val packageName = appContext.packageName

            val intent = appContext.packageManager.getLaunchIntentForPackage(packageName) ?: return
            val activity = appContext.unwrapContext()
                ?: activeActivity.activity
                ?: return

            activity.startActivity(intent)
        } catch (e: Throwable) {
            // A failure while starting the activity is only logged; control falls through, so the
            // click is still tracked and the activity finished.
            logError(e)
        }
        analyticsTracker.trackEvent("After_Call_Retention_Screen_Click")

        // The activity is resolved again because the one found inside try is out of scope here; if
        // neither source yields one, finish is skipped.
        val activity = context.unwrapContext() ?: activeActivity.activity
        activity?.finish()
    }


}
