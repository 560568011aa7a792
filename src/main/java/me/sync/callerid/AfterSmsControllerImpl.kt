/*
 * Decides for each incoming SMS whether the after-SMS screen opens, and opens or updates it.
 * showAfterSmsView checks the remote and local switches and the per-number rule, clears the
 * previous state and closes the after-call screen. It then updates a matching open screen in
 * place, or destroys old screens and waits for ads before AfterSmsShowLambda runs.
 * scheduleShowAfterSms is the later step that brings an open but not resumed screen forward on the
 * main thread. The scope and handler live as long as the singleton, so each message shares them
 * with the previous one.
 */
package me.sync.callerid

import android.content.Context
import android.os.Handler
import android.os.Looper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.common.isResumed
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterSmsSettings

/**
 * A singleton, so the scope clear and the handler's removal of pending posts act on every earlier
 * message's work.
 */
@Singleton
internal class AfterSmsControllerImpl @Inject constructor(
        @ApplicationContext
        private val appContext: Context,
        private val adLoader: IAdCompositeLoader,
        private val settingsRepository: CidSettingsRepository,
        private val afterSmsSettings: IAfterSmsSettings,
        internal val navigationManager: AfterCallNavigator,
        internal val events: CidEventBus,
        private val sdkInternalSettings: CallerIdSettings,
        private val activeActivity: ActiveActivity,
        private val incomingCallController: IncomingCallRule,
        private val outgoingCallController: CallNotifier,
) : AfterSmsController {

    /**
     * Cleared before each message that passes the checks, then handed to the ad wait.
     */
    private val callerIdScope = ReusableCallerIdScope.create()
    /**
     * Uses the main looper, so scheduled resumes run on the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns true when an open screen was updated or a new one was scheduled behind the ad load,
     * and false on every skip or cancel path.
     */
    override suspend fun showAfterSmsView(msg: SmsMessage2): Boolean {
        Debug.Log.v("AfterSmsController", "showAfterSmsView")
        // Only an explicit "false" from the remote config disables the feature
        val enabledByRemoteConfig = sdkInternalSettings.remoteConfig.afterSmsEnabled != false
        // The local setting must also be true.
        if (enabledByRemoteConfig && settingsRepository.afterSmsEnabled) {
            // Only a true result for this phone number goes on to show anything.
            val isSingleOrLastMessage = afterSmsSettings.shouldShowAfterSms(msg.phoneNumber)
            if (isSingleOrLastMessage) {
                Debug.Log.v("AfterSmsController", "doShowAfterSms : enabled")

                // Clears this scope and resets both call controllers, and the after-call screen
                // gets a destroy broadcast, before any after-SMS screen is shown.
                callerIdScope.clear()
                incomingCallController.reset()
                outgoingCallController.reset()

                // The after-call screen is told to close even when an open after-SMS screen is
                // then only updated.
                CidAfterCallActivity.sendDestroy(appContext)

                // An open after-SMS screen for the same number that is not finishing gets reused;
                // any other open one is finished.
                var prevIsUpdated = false
                // Example: a screen is open for number A and a message from A arrives, so it is
                // kept and updated. A message from B, or A's screen already finishing, finishes it
                // and a new one is prepared.
                activeActivity.cidAfterSmsActivity?.let { prevActivity ->
                    prevIsUpdated = !prevActivity.isFinishing &&
                            prevActivity.phoneNumber == msg.phoneNumber
                    if (!prevIsUpdated) prevActivity.finish()
                }

                if (prevIsUpdated) {
                    // Checked again; if it no longer matches, false is returned instead of opening
                    // a new screen.
                    val afterSmsActivity = activeActivity.cidAfterSmsActivity
                    if (afterSmsActivity != null &&
                            !afterSmsActivity.isFinishing &&
                            afterSmsActivity.phoneNumber == msg.phoneNumber
                    ) {
                        // The open screen shows the new message in place; no destroy broadcast or
                        // ad wait happens on this path.
                        afterSmsActivity.updateMessage(msg)
                        Debug.Log.e("AfterSmsController", "doShowAfterSms: update")
                        return true
                    } else {
                        Debug.Log.e("AfterSmsController", "doShowAfterSms: cancel")
                        return false
                    }
                } else {
                    // A destroy is broadcast to after-SMS screens before the ad wait starts.
                    CidAfterSmsActivity.sendDestroy(appContext)

                    Debug.Log.v("AfterSmsController", "doShowAfterSms: afterAdsPrefetch")
                    // Delays above 220 ms lose 220 ms: 500 gives 280, 200 stays 200, and zero or
                    // negative gives 0.
                    val afterAdsPrefetch = sdkInternalSettings.remoteConfig.adsAfterCallDelay
                    val actualDelay: Long
                    // The Int is compared before widening to Long; the rule matches the after-call
                    // delay.
                    if (afterAdsPrefetch <= 0) {
                        actualDelay = 0
                    } else if (afterAdsPrefetch > 220) {
                        actualDelay = afterAdsPrefetch.toLong() - 220L
                    } else {
                        actualDelay = afterAdsPrefetch.toLong()
                    }

                    // runWhenAdsLoaded is an extension in AfterCallAdsUtils, so with brings it
                    // into scope; the lambda gets this controller and the message.
                    with(AfterCallAdsUtils) { adLoader.runWhenAdsLoaded(
                            callerIdScope,
                            actualDelay,
                            AfterSmsShowLambda(this@AfterSmsControllerImpl, msg)
                    ) }
                    // True means the screen is scheduled, not yet shown; it opens once the ad wait
                    // ends.
                    return true
                }
            } else {
                Debug.Log.v("AfterSmsController", "showAfterSmsView: skip")
                return false
            }
        } else {
            Debug.Log.v("AfterSmsController", "showAfterSmsView: skip")
            return false
        }
    }

    /**
     * Only the latest request survives, since this private handler's pending callbacks are all
     * dropped before the 450 ms post.
     */
    fun scheduleShowAfterSms(msg: SmsMessage2) {
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ resumeAfterSmsActivity(msg) }, 450L)
    }

    /**
     * Acts only when an after-SMS screen is the current activity but not resumed.
     */
    private fun resumeAfterSmsActivity(msg: SmsMessage2) {
        // The current activity is read when the post runs, 450 ms after scheduling, not when it
        // was scheduled.
        val currentActivity = activeActivity.activity
        if (currentActivity !is CidAfterSmsActivity)
            return

        val afterSmsActivity = currentActivity

        Debug.Log.v(
                "AfterSmsController",
                "afterSmsActivity isResumed: ${afterSmsActivity.isResumed()}"
        )

        // A resumed screen is left as it is.
        if (afterSmsActivity.isResumed())
            return

        // The intent is built from the open screen and this message, and the navigator resumes
        // that same screen with it.
        val intent = navigationManager.getResumeAfterSmsIntent(afterSmsActivity, msg)
        navigationManager.resumeAfterSmsActivity(intent, afterSmsActivity)
    }

}
