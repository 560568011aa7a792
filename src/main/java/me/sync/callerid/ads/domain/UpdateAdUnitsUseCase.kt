/*
 * updateAdUnits runs at init from AdUnitsManager and daily from UpdateAdUnitsWorker, whose retries
 * depend on its return value. saveConfig is shared: UserRegistrationUseCase also calls it after
 * registering.
 */
package me.sync.callerid.ads.domain

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.callerid.CallerIdApi
import me.sync.callerid.CallerIdRegistration
import me.sync.callerid.CallerIdSettings
import me.sync.callerid.RemoteConfigResolver
import me.sync.callerid.RingtoneHelper
import me.sync.callerid.ads.config.RemoteConfigDC
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.isZero
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.verifyNotMain

/**
 * Fetches the SDK config (get_user_config) and stores its ad units and remote config.
 */
class UpdateAdUnitsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdRegistration,
    private val adUnitsRepository: IAdUnitsRepository,
    private val sdkInternalSettingsRepository: CallerIdSettings,
    private val configSeedProvider: RingtoneHelper,
    private val applicationType: CidApplicationType,
) {
    /**
     * False when the first launch could not be reported or the server answered with an error
     * code; network failures left after the retries are thrown.
     */
    suspend fun updateAdUnits(): Boolean {
        // Without a reported first launch, no config request is made and nothing stored changes.
        if (!sendFirstLaunchUseCase.ensureRegistered()) {
            Debug.Log.d(TAG, "updateAdUnits: first launch not sent")
            return false
        }
        val response = backoffIOException(context) {
            verifyNotMain()
            // The seed is read inside the retried block, so each attempt reads it again.
            callerIdApi.getUserConfig(configSeedProvider.getConfigSeed())
        }
        // An error response leaves the stored ad units and remote config as they were.
        if (!response.isZero()) {
            Debug.Log.d(TAG, "updateAdUnits: error ${response.errorCode} ${response.errorDescription}")
            return false
        }
        // A successful response always overwrites both stores, even one with no sdkConfig.
        saveConfig(response.sdkConfig, applicationType, adUnitsRepository, sdkInternalSettingsRepository)
        return true
    }

    /**
     * Public, with every dependency passed in, so callers without an instance of this use case can
     * save a config.
     */
    companion object {
        private const val TAG = "UpdateAdUnitsUseCase"

        /**
         * Replaces the stored ad units with those of [config] (units without an id are dropped)
         * and stores the remote config resolved for [applicationType]. A null [config] stores the
         * defaults and no units.
         */
        suspend fun saveConfig(
            config: RemoteConfigDC?,
            applicationType: CidApplicationType,
            adUnitsRepository: IAdUnitsRepository,
            sdkInternalSettingsRepository: CallerIdSettings,
        ) {
            // For example, units with id "a" and isNative null, plus one with id null, give a
            // single AdUnit("a", type, false, false). Null flags become false.
            val adUnits = config?.adUnits.orEmpty().mapNotNull { dc ->
                dc.id?.let { id ->
                    AdUnit(id, dc.type, dc.isNative == true, dc.isInline == true)
                }
            }
            // The ad units are replaced before the remote config is set, so if setRemoteConfig
            // throws, the new units are already stored.
            adUnitsRepository.update(adUnits)
            sdkInternalSettingsRepository.setRemoteConfig(
                RemoteConfigResolver.resolveRemoteConfig(config, applicationType)
            )
            Debug.Log.d(TAG, "saveConfig: ${adUnits.size} ad units")
        }
    }
}
