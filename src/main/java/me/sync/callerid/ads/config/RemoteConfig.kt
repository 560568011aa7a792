/*
 * Defines the JSON-mapped settings for retries, analytics, permission requests, the setup screen
 * and ads, plus the preset values to use when no remote values apply. The constructor properties
 * marked override supply the ad-related members of IAdsRemoteConfig, so the ad SDK reads the same
 * object. DEFAULT holds the baseline values. The caller-id, game and general presets each copy
 * DEFAULT and change only the permission fields and a few flags. ConfigSelector turns a
 * CidApplicationType into one of those presets.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName
import me.sync.admob.sdk.IAdsRemoteConfig
import me.sync.callerid.ContactsPermissionMode
import me.sync.callerid.HelpDisplayType
import me.sync.callerid.PermissionRequirement
import me.sync.callerid.SetupMode
import me.sync.callerid.ThemeMode
import me.sync.callerid.calls.setup.mode.trigger.CidSetupScreenUiTrigger
import me.sync.callerid.calls.setup.popup.dialog.CidSetupOverlayTriggerConfig
import me.sync.callerid.calls.setup.popup.dialog.CidSetupResultDialogConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGameOrGeneral

data class RemoteConfig(
    @SerializedName("forceColorMode")
    val forceColorMode: ThemeMode?,
    @SerializedName("retryOnCallEnd")
    override val retryOnCallEnd: Boolean,
    @SerializedName("generalRetryCount")
    override val generalRetryCount: Int,
    @SerializedName("delayBetweenRetrySec")
    override val delayBetweenRetrySec: Int,
    @SerializedName("retryOnCallEndCount")
    override val retryOnCallEndCount: Int,
    @SerializedName("adsAfterCallDelay")
    override val adsAfterCallDelay: Int,
    @SerializedName("analyticsFrequency")
    val analyticsFrequency: Int?,
    @SerializedName("analyticsMaxCount")
    val analyticsMaxCount: Int?,
    @SerializedName("analyticsMaxTime")
    val analyticsMaxTime: Int?,
    @SerializedName("contactsPermissionMode")
    val contactsPermissionMode: ContactsPermissionMode?,
    @SerializedName("phoneStatePermissionMode")
    val phoneStatePermissionMode: PermissionRequirement?,
    @SerializedName("showInterstitial")
    override val showInterstitial: Boolean,
    @SerializedName("interstitialAdUnit")
    override val interstitialAdUnit: String?,
    @SerializedName("appOpenAdUnit")
    override val appOpenAdUnit: String?,
    @SerializedName("retentionAdEnabled")
    override val retentionAdEnabled: Boolean?,
    @SerializedName("retentionAdPercentage")
    override val retentionAdPercentage: Int?,
    @SerializedName("retentionButtonColor")
    override val retentionButtonColor: String?,
    @SerializedName("retentionTimerTime")
    override val retentionTimerTime: Int?,
    @SerializedName("showCloseSetupConfirmationDialog")
    override val showCloseSetupConfirmationDialog: Boolean,
    @SerializedName("mainScreenUiMode")
    val mainScreenUiMode: SetupMode?,
    @SerializedName("useXAsSetupBackButton")
    val useXAsSetupBackButton: Boolean,
    @SerializedName("setupCloseButtonShowDelay")
    val setupCloseButtonShowDelay: Int?,

    @SerializedName("permissionsOverlayMode")
    val permissionsOverlayMode: HelpDisplayType?,
    @SerializedName("showPip")
    val showPip: Boolean?,
    @SerializedName("permissionsOverlayDelayMils")
    val permissionsOverlayDelayMils: Long,
    @SerializedName("interstitialPreloadEnabled")
    val interstitialPreloadEnabled: Boolean?,
    @SerializedName("interstitialRetryDelay")
    val interstitialRetryDelayMls: Int?,
    @SerializedName("triggers")
    val triggers: List<CidSetupScreenUiTrigger>?,
    @SerializedName("overlayDialogTriggerConfig")
    val overlayDialogTriggerConfig: CidSetupOverlayTriggerConfig?,
    @SerializedName("specialOfferTimeInMinutes")
    val specialOfferTimeInMinutes: Int?,
    @SerializedName("showOnAppOpen")
    val showOnAppOpen: Boolean?,
    @SerializedName("isAggressiveMode")
    val isAggressiveMode: Boolean?,
    @SerializedName("isNotificationAccessOptional")
    val isNotificationAccessOptional: Boolean?,
    @SerializedName("setupResultDialogConfig")
    val setupResultDialogConfig: CidSetupResultDialogConfig?,
    @SerializedName("setupResultNativeAdUnit")
    override val setupResultNativeAdUnit: String?,

    @SerializedName("showAdOnSetupStart")
    override val showAdOnSetupStart: Boolean?,
    @SerializedName("showApOpenAdOnAppOpenTrigger")
    override val showApOpenAdOnAppOpenTrigger: Boolean?,
    @SerializedName("interstitialAdsLoadingTimerMls")
    override val interstitialAdsLoadingTimeoutMls: Long?,

    @SerializedName("afterSmsEnabled")
    val afterSmsEnabled: Boolean?
) : IAdsRemoteConfig {

    // The when has no else branch, so it must cover every CidApplicationType constant. A new
    // application type will not compile until it is mapped to a preset here.
    object ConfigSelector {
        /**
         * Returns one of the shared companion instances, so repeated calls for the same type give
         * the same object; build a variant with copy rather than expecting a fresh instance.
         */
        fun forApplicationType(cidApplicationType: CidApplicationType): RemoteConfig {
            return when (cidApplicationType) {
                CidApplicationType.CallerId -> CALLER_ID_CONFIG
                CidApplicationType.Game -> GAME_CONFIG
                CidApplicationType.General -> GENERAL_CONFIG
            }
        }
    }

    // Companion properties initialize in textual order, so DEFAULT must stay above the presets
    // that call DEFAULT.copy; moved below them, it would still be null when they run. In DEFAULT,
    // analyticsMaxTime evaluates to 60*60*24*365 = 31,536,000, the number of seconds in 365 days.
    // Interstitials are off and all ad unit IDs are null.
    companion object {
        // Дефолтный конфиг с нуля
        val DEFAULT = RemoteConfig(
            forceColorMode = ThemeMode.SYSTEM,
            retryOnCallEnd = false,
            generalRetryCount = 2,
            delayBetweenRetrySec = 5,
            retryOnCallEndCount = 2,
            adsAfterCallDelay = 2_000,
            analyticsFrequency = 300,
            analyticsMaxCount = 1_000,
            analyticsMaxTime = 60 * 60 * 24 * 365,
            contactsPermissionMode = null,
            phoneStatePermissionMode = null,
            showInterstitial = false,
            interstitialAdUnit = null,
            appOpenAdUnit = null,
            retentionAdEnabled = null,
            retentionAdPercentage = null,
            retentionButtonColor = null,
            retentionTimerTime = null,
            showCloseSetupConfirmationDialog = false,
            mainScreenUiMode = SetupMode.Default,
            useXAsSetupBackButton = true,
            setupCloseButtonShowDelay = 5,

            permissionsOverlayMode = HelpDisplayType.Toast,
            showPip = false,
            permissionsOverlayDelayMils = 600,
            interstitialPreloadEnabled = true,
            interstitialRetryDelayMls = 10_000,
            triggers = null,
            overlayDialogTriggerConfig = null,
            specialOfferTimeInMinutes = 60,
            showOnAppOpen = true,
            isAggressiveMode = false,
            isNotificationAccessOptional = null,
            setupResultDialogConfig = null,
            setupResultNativeAdUnit = null,

            // ads specific
            showAdOnSetupStart = null,
            showApOpenAdOnAppOpenTrigger = null,
            interstitialAdsLoadingTimeoutMls = null,

            afterSmsEnabled = true
        )

        /**
         * The game preset has contacts not requested, phone state not requested, notification
         * access not optional, and a 5,000 interstitial loading timeout where DEFAULT has null.
         */
        val GAME_CONFIG: RemoteConfig = run {
            // A local constant, so each when below takes only the Game branch; the other branches
            // keep the table in step with GENERAL_CONFIG.
            val applicationType = CidApplicationType.Game
            // Typed Boolean? so it can be passed straight to the nullable
            // isNotificationAccessOptional field below.
            val isNotificationAccessOptional: Boolean? = false
            // copy keeps every DEFAULT value except the four named arguments.
            DEFAULT.copy(
                contactsPermissionMode = when (applicationType) {
                    CidApplicationType.Game -> ContactsPermissionMode.DoNotRequest
                    CidApplicationType.CallerId -> ContactsPermissionMode.Required
                    CidApplicationType.General -> ContactsPermissionMode.DoNotRequest
                },
                phoneStatePermissionMode = when {
                    // With isNotificationAccessOptional false, this condition is false whatever
                    // isGameOrGeneral returns, so the Game type falls through to the next
                    // branches.
                    applicationType.isGameOrGeneral() && isNotificationAccessOptional == true -> PermissionRequirement.Required
                    // Game is not CallerId, so this branch is skipped.
                    applicationType == CidApplicationType.CallerId -> PermissionRequirement.Required
                    // Game is not General either, so the else branch yields DoNotRequest. Setting
                    // the flag above to true would make the result depend on isGameOrGeneral
                    // instead.
                    applicationType == CidApplicationType.General -> PermissionRequirement.Required
                    else -> PermissionRequirement.DoNotRequest
                },
                isNotificationAccessOptional = isNotificationAccessOptional,
                interstitialAdsLoadingTimeoutMls = 5_000,
            )
        }

        /**
         * The caller-id preset differs from DEFAULT only in requiring both contacts and phone
         * state permissions.
         */
        val CALLER_ID_CONFIG: RemoteConfig = run {
            // No other field is overridden, so ads, retries and setup UI match DEFAULT exactly.
            DEFAULT.copy(
                contactsPermissionMode = ContactsPermissionMode.Required,
                phoneStatePermissionMode = PermissionRequirement.Required,
            )
        }

        /**
         * The general preset does not request contacts but always requires phone state, unlike the
         * game preset. Its notification-access flag and loading timeout stay null from DEFAULT.
         */
        val GENERAL_CONFIG: RemoteConfig = run {
            // A fixed local value, so the when below always resolves to the General branch.
            val applicationType = CidApplicationType.General
            // Only the two permission modes change; all other fields come from DEFAULT.
            DEFAULT.copy(
                contactsPermissionMode = when (applicationType) {
                    CidApplicationType.Game -> ContactsPermissionMode.DoNotRequest
                    CidApplicationType.CallerId -> ContactsPermissionMode.Required
                    // This branch is the one taken, giving DoNotRequest for contacts.
                    CidApplicationType.General -> ContactsPermissionMode.DoNotRequest
                },
                phoneStatePermissionMode = PermissionRequirement.Required,
            )
        }
    }
}
