/*
 * Gates the top-spammers feature by running eight checks in a fixed order and returning false at
 * the first one that fails. The first three checks cover the device: telephony support, phone or
 * tablet form, and whether the model is forbidden. The rest cover privacy acceptance, the overlay
 * permission, the internal analytics flag, the isBlockTopSpammers setting and limited mode. Each
 * failure writes a debug log under the shared TAG before returning.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.common.hasTelephonyFeature
import me.sync.callerid.calls.common.isForbiddenModelForTopSpammers
import me.sync.callerid.calls.common.isPhoneOrTablet
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.isBlockTopSpammers

class CanGetTopSpammersUseCase @Inject constructor(
    @ApplicationContext val context: Context,
    val sdkInternalSettingsRepository: CallerIdSettings,
    val privacySettingsRepository: PrivacySettingsRepository,
    val sdkSettingsRepository: CidSettingsRepository,
    val checkPermissionUseCase: PermissionChecker,
) {
    /**
     * Nothing here is cached, so the result reflects the current device and settings each time it
     * is called.
     */
    fun canGetTopSpammers(): Boolean {
        if (context.hasTelephonyFeature.not()) {
            Debug.Log.d(
                TAG,
                "hasTelephonyFeature - false -> cancel"
            )
            return false
        }

        if (context.isPhoneOrTablet.not()) {
            Debug.Log.d(
                TAG,
                "isPhoneOrTablet - false -> cancel"
            )
            return false
        }


        // A top-level property that does not depend on the injected context.
        if (isForbiddenModelForTopSpammers) {
            Debug.Log.d(
                TAG,
                "isForbidden - true -> cancel"
            )
            return false
        }

        if (privacySettingsRepository.isPrivacyPolicyAccepted().not()) {
            Debug.Log.d(
                TAG,
                "Privacy not accepted -> cancel"
            )
            return false
        }

        // Fails when PermissionChecker reports that no overlay can be shown.
        if (checkPermissionUseCase.canShowOverlay().not()) {
            Debug.Log.d(
                TAG,
                "No contacts permission -> cancel"
            )
            return false
        }

        // Reads the analytics-enabled flag from the internal settings, not from
        // CidSettingsRepository.
        if (sdkInternalSettingsRepository.isAnalyticsEnabled().not()) {
            Debug.Log.d(
                TAG,
                "isBlockTopSpammers: isTopSpammersFeatureEnabled=false -> cancel"

            )
            return false
        }

        if (sdkSettingsRepository.isBlockTopSpammers.not()) {
            Debug.Log.d(
                TAG,
                "isBlockTopSpammers: isBlockTopSpammers=false -> cancel"

            )
            return false
        }

        // Cancels only when both hold: limited mode is on and this is not the first launch.
        // On a first launch this check never cancels.
        if (sdkInternalSettingsRepository.isLimitedMode() &&
            sdkInternalSettingsRepository.isFirstLaunch().not()
        ) {
            Debug.Log.d(
                TAG,
                "isBlockTopSpammers: isLimitedModeAndCallerIdRoleDisabled=true -> cancel"
            )
            return false
        }

        // Reached only when all eight checks pass.
        return true
    }

    private companion object {
        const val TAG = "CanGetTopSpammersUseCase"
    }
}
