/*
 * Wraps SdkOptions for the SDK's init path. Each property reads the options on every access, so it
 * reflects the options object as it stands at that moment. Members of SdkDefaults.SdkComponent
 * that are not overridden here are forwarded to options by delegation. The switch properties
 * return the options field written on their right, whatever their own names say. For example,
 * answerEnabled and preferCallScreeningRole both read callerIdRoleEnabled, and showOverlay reads
 * registrationDisabled.
 */
package me.sync.callerid

import android.content.Context
import androidx.collection.ArraySet
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidColorSchemeProvider
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.settings.CidAfterCallRule
import me.sync.callerid.sdk.settings.CidAfterSmsRule

/**
 * What CallerIdSdk.Builder.build hands to CidSdkImpl.init: the options, and the switches init
 * stores once in the SDK's settings.
 *
 * [privacyAccepted] is null when the host did not call withPrivacyPolicyAndTermsOfServiceAccepted.
 */
internal class CallerIdConfigImpl(
    val options: SdkOptions,
    val privacyAccepted: Boolean?,
) : CallerIdSdkApi.CallerIdConfigSource, SdkDefaults.SdkComponent by options {

    /**
     * Overridden explicitly but still read from options.
     */
    override val context: Context get() = options.context

    override val settings: SdkSettings get() = options.settings

    override fun preferCallScreeningRole(): Boolean = options.callerIdRoleEnabled

    val isMigrating: Boolean get() = options.migrateFromV1Enabled

    val colorSchemeProvider: Optional<CidColorSchemeProvider> get() = options.colorSchemeProvider

    // The host switches, in the order CidSdkImpl.init stores them.
    val syncEnabled: Boolean get() = options.topSpammersEnabled
    /**
     * blockUnknown returns the limited-mode switch.
     */
    val blockUnknown: Boolean get() = options.limitedModeEnabled
    val answerEnabled: Boolean get() = options.callerIdRoleEnabled
    /**
     * showOverlay returns the registration-disabled switch.
     */
    val showOverlay: Boolean get() = options.registrationDisabled
    /**
     * promptShown returns the caller-ID-without-registration switch.
     */
    val promptShown: Boolean get() = options.callerIdWithoutRegistrationEnabled

    val blockerRules: ArraySet<CidBlockerRule> get() = options.blockerRules
    val blockerActionRules: ArraySet<CidBlockerActionRule> get() = options.blockerActionRules
    val phoneBlockedListener: CidPhoneBlockedListener? get() = options.blockerListener
    val afterCallRules: ArraySet<CidAfterCallRule> get() = options.afterCallRules
    val afterSmsRules: ArraySet<CidAfterSmsRule> get() = options.afterSmsRules

    /**
     * An unset (null) debug option counts as off.
     */
    val debugMode: Boolean get() = options.debugModeEnabled ?: false
    val testMode: Boolean get() = options.testModeEnabled
    val useAdmobTestAds: Boolean get() = options.admobTestAdsEnabled

    /**
     * The builder offers no theme of its own, so SdkTheme keeps its built-in one.
     */
    val fallbackTheme: Int? get() = null
}
