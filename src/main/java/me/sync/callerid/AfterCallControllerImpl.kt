/*
 * Decides after each call whether to open the after-call screen, then drives its launch. process
 * filters by the enable setting and the per-number rule, then clears the previous call's scope and
 * controllers and closes the after-SMS screen. It then finishes a stale after-call activity and
 * asks the ad loader to run AfterCallOpenAction once ads are loaded or the shortened delay is
 * over. scheduleAfterCallView is the later step: on the main looper it brings an existing
 * after-call activity forward with the call's data if it is not resumed. Each call clears the
 * scope and the handler keeps only the newest post, so the previous call's pending launch never
 * overlaps a new one.
 */
package me.sync.callerid

import android.content.Context
import android.os.Handler
import android.os.Looper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.callerid.AfterCallAdsUtils.runWhenAdsLoaded
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.common.isResumed
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings

/**
 * As a singleton, it shares its scope and handler across calls, so at most one scheduled launch is
 * pending.
 */
@Singleton
class AfterCallControllerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val adLoader: IAdCompositeLoader,
    private val settingsRepository: CidSettingsRepository,
    private val afterCallSettings: IAfterCallSettings,
    internal val activityNavigationManager: AfterCallNavigator,
    internal val events: CidEventBus,
    private val sdkInternalSettingsRepository: CallerIdSettings,
    private val activeActivity: ActiveActivity,
    private val incomingCallController: ExtendedAppCallback,
    private val outgoingCallController: CallNotifier,
) : AfterCallController {

    /**
     * The scope handed to the ad loader's wait; it is cleared at the start of every handled call,
     * before a new wait starts on it.
     */
    private val callerIdScope = ReusableCallerIdScope.create()
    /**
     * Main looper: delayed launches run on the main thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Only broadcasts a destroy to the after-call activity; the handler's pending post and the
     * scope are not touched.
     */
    override fun clear() {
        Debug.Log.v("AfterCallController", "hideAfterCall")
        CidAfterCallActivity.sendDestroy(context)
    }

    /**
     * True whenever an after call is handled, even when the same number is already shown; false
     * only when disabled or filtered out.
     */
    override suspend fun process(
        phoneNumber: String,
        sbnPerson: SbnPerson?,
        callType: CallLogType,
        callTime: Long
    ): Boolean {

        Debug.Log.v("AfterCallController", "showAfterCallView")

        // 1. Check if after call enabled.
        val enabled = settingsRepository.afterCallEnabled
        if (!enabled) {
            Debug.Log.v("AfterCallController", "showAfterCallView: skip")
            return false
        }

        // 2. Check if after call should be shown for this number.
        val shouldShowAfterCall = afterCallSettings.shouldShowAfterCall(
            phoneNumber,
            callType == CallLogType.INCOMING || callType == CallLogType.MISSED
        )
        // The second argument above is true only for incoming and missed calls, so outgoing and
        // any other call types are checked with false.
        if (!shouldShowAfterCall) {
            Debug.Log.v("AfterCallController", "showAfterCallView: skip")
            return false
        }

        Debug.Log.v("AfterCallController", "showAfterCallView : enabled")

        // State left by the previous call is cleared before a new after call is prepared.
        callerIdScope.clear()
        // These resets run even when the same number's screen is reused below and nothing new is
        // launched.
        incomingCallController.reset()
        outgoingCallController.reset()

        // Any open after-SMS screen is closed so it does not stay alongside the after call screen.
        CidAfterSmsActivity.sendDestroy(context)

        // 3. Check if need to show an activity.
        val afterCallActivity = activeActivity.activity as? CidAfterCallActivity
        // True means a new screen is opened after the ad wait, and false means the current screen
        // already shows this number. Example: a screen is open for number A and a call from B
        // arrives, so A's screen is finished and the value is true. A second call from A with its
        // screen not finishing gives false.
        val afterAdsPrefetch = when {
            afterCallActivity == null -> {
                // No after call activity.
                true
            }

            // A finishing activity can't be reused, so a new one is shown instead.
            afterCallActivity.isFinishing -> {
                afterCallActivity.finish()
                true
            }

            afterCallActivity.phoneNumber != phoneNumber -> {
                // The activity with another call.
                afterCallActivity.finish()
                true
            }

            else -> {
                // The after call activity with the same number is active. Do nothing.
                false
            }
        }

        // Only this branch starts the ad wait; the reuse branch below leaves the scope it just
        // cleared idle.
        if (afterAdsPrefetch) {
            // 4. Ad cover prefetch before showing an activity.
            Debug.Log.v("AfterCallController", "showAfterCallView: afterAdsPrefetch")

            // 5. Compute the ads wait: the configured delay shortened by 220 ms, never below zero.
            val rawDelay =
                sdkInternalSettingsRepository.remoteConfig.adsAfterCallDelay.toLong()
            // Example: 1000 gives 780, 150 stays 150, and 0 or a negative value gives 0. Only
            // delays above 220 are shortened.
            val effectiveTimeoutMs = when {
                // A delay of zero still goes through runWhenAdsLoaded rather than opening the
                // screen directly.
                rawDelay <= 0L -> 0L
                rawDelay > 220L -> rawDelay - 220L
                else -> rawDelay
            }

            // 6. Show the after call view once the ads are loaded or the wait is over.
            adLoader.runWhenAdsLoaded(
                callerIdScope,
                effectiveTimeoutMs,
                AfterCallOpenAction(
                    this,
                    phoneNumber,
                    callType,
                    callTime,
                    sbnPerson
                )
            )
        } else {
            // The same number is already on screen, so nothing is launched, yet true is still
            // returned.
            Debug.Log.e("AfterCallController", "showAfterCallView: cancel")
        }

        // Both branches reach this line, so a caller cannot tell a new launch from a reused
        // screen.
        return true
    }

    /**
     * Brings an already open after-call activity forward with this call's data. The activity's
     * state is read when the post runs 450 ms later, not when it is scheduled.
     */
    fun scheduleAfterCallView(phoneNumber: String, callType: CallLogType, callTime: Long, person: SbnPerson?) {
        // A null token removes every pending callback on this handler, so only the latest
        // scheduled launch runs.
        handler.removeCallbacksAndMessages(null)
        // Runs on the main thread after 450 ms.
        handler.postDelayed({
            launchAfterCallActivity(
                controller = this,
                phoneNumber = phoneNumber,
                callType = callType,
                callTime = callTime,
                person = person
            )
        }, ACTIVITY_APPEAR_DELAY)
    }

    private companion object {
        const val ACTIVITY_APPEAR_DELAY = 450L

        /**
         * Reads the current activity at run time, so an activity that opened, closed or resumed
         * during the 450 ms wait decides the outcome.
         */
        private fun launchAfterCallActivity(
            controller: AfterCallControllerImpl,
            phoneNumber: String,
            callType: CallLogType,
            callTime: Long,
            person: SbnPerson?,
        ) {
            // Nothing happens unless the active activity is an after call activity.
            val afterCallActivity = controller.activeActivity.activity as? CidAfterCallActivity
                ?: return

            val isResumed = afterCallActivity.isResumed

            Debug.Log.v("AfterCallController", "afterCallActivity isResumed: ${afterCallActivity.isResumed}")

            // An activity that is already resumed is not resumed again.
            if (isResumed) {
                return
            }

            // The intent carries this call's number, type, time and person to the existing
            // activity.
            val intent = controller.activityNavigationManager.getResumeAfterCallIntent(
                afterCallActivity,
                phoneNumber,
                callType,
                callTime,
                person
            )
            // The navigator resumes the existing activity with that intent; no new after-call
            // activity is created here.
            controller.activityNavigationManager.resumeAfterCallActivity(intent, afterCallActivity)
        }
    }
}
