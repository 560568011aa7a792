/*
 * Starts the Google Mobile Ads SDK at most once per instance after a setup is supplied and consent
 * or region allows it, and lets callers suspend until the SDK reports completion. init(setup)
 * stores the setup and copies its ids and debug flags into shared static settings. On the first
 * allowed call only, it runs a safe initializer and then launches MobileAds.initialize on a
 * reusable scope. The completion callback of MobileAds.initialize sets readyState to true, and
 * waitInit observes that flag. The no-argument init needs an earlier init(setup) call, or it
 * throws.
 */
package me.sync.admob.ads

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.logError
import me.sync.admob.common.timeOn
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.CidAdConstants
import me.sync.admob.sdk.CidAdSetup
import me.sync.admob.sdk.CidAdsSafeInitializer
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer

@Singleton
class CidAdInitializer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val adsConsentManager : ICidAdsConsentManager,
    private val sdkInternalSettingsRepository: IAdLoaderSdkInternalSettingsRepository,
) : ICidAdsInitializer {
    companion object {
        private const val TAG = "CidAdInitializer"

        /**
         * Applies the test device ids to later ad requests only when Ads asks for a test
         * configuration; otherwise the global request configuration is left as it was.
         */
        private fun setupTestDevices(context: Context) {
            if (Ads.shouldSetupTestDeviceConfiguration()) {
                Debug.log.debug(
                    TAG,
                    "setupTestDeviceConfiguration"
                )
                val testDeviceIds = Ads.getTestDeviceIds(context)
                Debug.log.debug(
                    TAG,
                    "test device ids: $testDeviceIds"
                )
                val requestConfiguration =
                    RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
                MobileAds.setRequestConfiguration(requestConfiguration)
            }
        }
    }

    /**
     * Volatile so the setup saved by init(setup) is seen by a later init() on another thread.
     */
    @Volatile
    private var setup: CidAdSetup? = null

    /**
     * Set by the first init that passes the consent check; getAndSet lets only one caller start
     * SDK initialization.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Becomes true only from the MobileAds completion callback, so it tracks readiness, unlike
     * initialized, which is set when initialization starts.
     */
    private val readyState = MutableStateFlow(false)
    private val readyFlow: StateFlow<Boolean> = readyState

    internal fun callInitMobileAds() {
        try {
            MobileAds.initialize(context) { status ->
                Debug.log.debug(TAG, "MobileAds.initialize: DONE")

                if (Debug.isDebugMode && Debug.isDebuggable(context)) {
                    val statuses = status.adapterStatusMap
                    for (adapter in statuses.keys) {
                        val adapterStatus = statuses[adapter]
                        val str = String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapter,
                            adapterStatus?.description ?: "",
                            adapterStatus?.latency ?: ""
                        )
                        Debug.log.debug(
                            TAG,
                            str
                        )
                    }
                }
                readyState.update { true }
            }
            // Runs after initialize has been requested and inside the same try, so a failure here
            // is logged rather than thrown.
            setupTestDevices(context)
        } catch (t: Throwable) {
            logError(t)
        }
    }

    /**
     * Reruns init with the setup saved by an earlier init(setup), and throws IllegalStateException
     * if none was saved.
     */
    override fun init() {
        val setup = setup
        if (setup == null) {
            throw IllegalStateException("No setup provided")
        } else {
            init(setup)
        }
    }

    override fun init(setup: CidAdSetup) {
        Debug.log.debug(TAG, "init")

        this.setup = setup

        // These static settings are rewritten on every call, even when consent then blocks
        // initialization, so the values from the most recent setup apply.
        CidAdConstants.releaseAppId = setup.appId
        CidAdConstants.debugAppId = setup.debugSettings?.debugAppId ?: ""
        ICidAdsInitializer.useRealAdsOnDebug = setup.debugSettings?.useRealAdsOnDebug ?: false
        ICidAdsInitializer.useGDPRDebugSettings = setup.debugSettings?.useGDPRDebugSettings ?: false

        // Initialization proceeds when consent allows ads or the device is outside a GDPR country;
        // otherwise init returns without setting initialized, so a later call can try again.
        if (adsConsentManager.canRequestAds || !Ads.isGdprCountry(context)) {
            val s = System.currentTimeMillis()
            Debug.log.debug(
                TAG,
                "init : isAdsDisabled: false"
            )
            // The flag is set before the work starts, so if CidAdsSafeInitializer throws, the flag
            // stays true and later calls do not retry.
            if (!initialized.getAndSet(true)) {
                if (Ads.isDifferentAppId(context)) {
                    if (Debug.isDebug || Debug.isDebugMode) {
                        Log.e(
                            TAG, "different appId", null
                        )
                    }
                }
                try {
                    CidAdsSafeInitializer.init(context)
                    // launch returns at once, so init does not wait for MobileAds.initialize to
                    // run.
                    launchScope.launch {
                        callInitMobileAds()
                    }
                } catch (t: Throwable) {
                    logError(t)
                }
            }
            Debug.log.verbose(
                TAG,
                "init duration " + (System.currentTimeMillis() - s) + " "
            )
        }
    }

    /**
     * True once initialization has started, not necessarily finished; waitInit waits for the SDK
     * callback.
     */
    override fun isInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * With breakIdCanNotRequestAds set and consent not allowing ads, returns at once; otherwise it
     * suspends until readyState is true, and take(1) ends collection after the first true, which a
     * StateFlow delivers immediately if already set.
     */
    override suspend fun waitInit(breakIdCanNotRequestAds : Boolean) {
        if(breakIdCanNotRequestAds && !adsConsentManager.canRequestAds) {
            Debug.log.verbose(
                TAG,
                "waitInit: BREAK"
            )

            return
        }

        readyFlow
            .filter { initialized -> initialized }
            .take(1)
            .timeOn(TAG, "waitAdInit") { it }
            .collect {
                Debug.log.verbose(
                    TAG,
                    "waitInit: DONE"
                )
            }
    }

    /**
     * Property initializers run during construction, so the scope exists before any init call can
     * launch on it.
     */
    private val launchScope = ReusableCallerIdScope.create()
}
