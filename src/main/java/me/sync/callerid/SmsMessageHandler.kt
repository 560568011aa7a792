/*
 * Reacts to each incoming SMS by starting two independent paths on one reusable scope. One is an
 * ad preload that runs only when shouldPreloadAds agrees; the other opens the after-SMS screen
 * through AfterSmsController. The message is copied into an SmsMessage2 before it is handed on.
 * smsJob holds the work of the newest message so that the next one can cancel it.
 */
package me.sync.callerid

import android.content.Context
import android.util.Log
import com.garranor.flowext.flowFromSuspend
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CidSmsMessage
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterSmsSettings

/**
 * Handles incoming SMS one at a time: each new message cancels the work started for the previous
 * one.
 */
@Singleton
class SmsMessageHandler @Inject constructor(
    @param:ApplicationContext context: Context,
    private val afterSmsController: AfterSmsController,
    internal val adLoader: ICompositeAdLoader,
    internal val updateConsentBeforePreloadUseCase: CleanupEventSource,
    private val internalSettingsRepository: CallerIdSettings,
    private val settingsRepository: CidSettingsRepository,
    private val afterCallSettings: IAfterSmsSettings,
) : SmsMessageListener {

    /**
     * Written only in onSmsReceived. It holds the job of the newest message and is null before the
     * first one arrives.
     */
    private var smsJob: Job? = null

    /**
     * Checks run cheapest-first. A null or blank number skips the per-number check and allows
     * preloading.
     */
    private suspend fun shouldPreloadAds(phone: String?): Boolean {
        // Remote config can turn the after-SMS screen off, and with it the ads it would show
        if (internalSettingsRepository.remoteConfig.afterSmsEnabled == false) {
            // Only a value of false stops preloading here.
            Debug.Log.v(LOGTAG, "shouldPreloadAds: after sms disabled by remote config")
            return false
        }

        // This is the global ad switch from CallerIdSettings. When it is off, neither the user
        // setting nor the number is checked.
        if(!internalSettingsRepository.shouldDisplayAds()) {
            Debug.Log.v(LOGTAG, "shouldPreloadAds: ads disabled")
            return false
        }

        // The user's afterCallEnabled setting is read for SMS as well, so when it is off no
        // preload follows a message.
        if (!settingsRepository.afterCallEnabled) {
            Debug.Log.v(LOGTAG, "shouldPreloadAds: after call disabled")
            return false
        }

        // For example, a message whose phone is empty or only spaces skips shouldShowAfterSms; if
        // the three switches above pass, preloading is allowed.
        if (!phone.isNullOrBlank()) {
            val shouldShowAfterCall = afterCallSettings.shouldShowAfterSms(phone)
            if (!shouldShowAfterCall) {
                Debug.Log.v(LOGTAG, "shouldPreloadAds: shouldShowAfterCall: false")
                return false
            }
        }

        // Reached only when every check passed, or when the per-number check was skipped.
        return true
    }

    /**
     * Returns what showAfterSmsView reported; onSmsReceived does not use that value.
     */
    private suspend fun openAfterSms(incomingSmsMessage: CidSmsMessage): Boolean {
        Debug.Log.v(LOGTAG, "openAfterSms")

        // When the after-SMS screen is not shown, the ad loader is destroyed so preloaded ads are
        // not kept.
        return afterSmsController.showAfterSmsView(
            SmsMessage2(
                incomingSmsMessage.phoneNumber,
                incomingSmsMessage.body,
                incomingSmsMessage.timestamp,
                incomingSmsMessage.sbnPerson
            )
        ).also { show ->
            if (show == false) adLoader.destroy()
        }
    }

    /**
     * Created once per handler instance and shared by the per-message jobs and the preload flows.
     */
    private val callerIdScope = ReusableCallerIdScope.create()


     override fun onSmsReceived(sms: CidSmsMessage) {
        Log.v(LOGTAG, "onIncomingSmsMessage: $sms")

        // Only the after-SMS step is cancelled here. The preload flow is launched in
        // callerIdScope, not in this job, so an earlier preload keeps running.
        smsJob?.cancel()
        // The job reads sms.phoneNumber itself, so each job works only on the message that started
        // it.
        smsJob = callerIdScope.launch {
            // flatMapConcat passes the single Boolean from shouldPreloadAds to PreloadHandler, and
            // the flow it returns is collected next.
            val phoneNumber = sms.phoneNumber
            // Ad preloading runs in its own job, independent of the after-SMS screen
            flowFromSuspend { shouldPreloadAds(phoneNumber) }
                .flatMapConcat { shouldPreload ->
                    PreloadHandler(this@SmsMessageHandler).shouldPreload(shouldPreload)
                }
                .launchIn(callerIdScope)

            // Runs immediately and does not wait for the ad preload launched above.
            openAfterSms(sms)
        }
    }

    companion object {
        private const val LOGTAG = "IncomingSmsMessageHandler"
    }
}
