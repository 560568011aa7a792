/*
 * Builds the effective RemoteConfig by merging an optional remote payload with defaults chosen for
 * the application type. Most fields take the remote value when it is non-null, and for some fields
 * only when it passes a range or format check. Otherwise they fall back to the per-type config.
 * Remote string codes are mapped onto enums, and unknown or missing codes get a fixed default. The
 * resolver keeps no state of its own, so each call depends only on its two arguments and the
 * shared default objects it reads.
 */
package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.ads.config.RemoteConfigDC
import me.sync.callerid.calls.setup.mode.trigger.CidSetupScreenUiTrigger
import me.sync.callerid.calls.setup.popup.dialog.CidSetupOverlayTriggerConfig
import me.sync.callerid.calls.setup.popup.dialog.CidSetupResultDialogConfig
import me.sync.callerid.calls.theme.scheme.fromHexOrNull
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGameOrGeneral

/**
 * The injectable constructor takes nothing, and all the work sits in the companion. Callers can
 * use the instance or the static function interchangeably.
 */
class RemoteConfigResolver @Inject constructor() {
    companion object {

        @JvmStatic
        fun resolveRemoteConfig(
            dc: RemoteConfigDC?,
            applicationType: CidApplicationType
        ): RemoteConfig {
            val DEFAULT = RemoteConfig.DEFAULT
            // The per-type defaults selected here are the fallback for every field written as "dc
            // value ?: config value". When dc is null, all of those fields come from this object.
            val config = RemoteConfig.ConfigSelector.forApplicationType(applicationType)

            // A few fields do not read the per-type config. These are forceColorMode,
            // mainScreenUiMode, permissionsOverlayMode and the two permission modes, which map
            // strings to fixed defaults instead. afterSmsEnabled is also an exception and falls
            // back to a literal true. For example, a missing colorMode yields ThemeMode.SYSTEM for
            // every application type.
            return RemoteConfig(
                isNotificationAccessOptional = dc?.isNotificationAccessOptional
                    ?: config.isNotificationAccessOptional,
                forceColorMode = when(dc?.colorMode) {
                    "force_light" -> ThemeMode.LIGHT
                    "force_dark" -> ThemeMode.DARK
                    else -> ThemeMode.SYSTEM
                },
                retryOnCallEnd = dc?.retryOnCallEnd
                    ?: config.retryOnCallEnd,
                generalRetryCount = dc?.generalRetryCount
                    ?: config.generalRetryCount,
                delayBetweenRetrySec = dc?.delayBetweenRetrySec
                    ?: config.delayBetweenRetrySec,
                retryOnCallEndCount = dc?.retryOnCallEndCount
                    ?: config.retryOnCallEndCount,
                adsAfterCallDelay = dc?.adsAfterCallDelay
                    ?: config.adsAfterCallDelay,

                analyticsFrequency = dc?.analyticsFrequency
                    ?: config.analyticsFrequency,
                analyticsMaxCount = dc?.analyticsMaxCount
                    ?: config.analyticsMaxCount,
                analyticsMaxTime = dc?.analyticsMaxTime
                    ?: config.analyticsMaxTime,

                contactsPermissionMode =
                    when (applicationType) {
                        // Game apps never request contacts, whatever the remote payload says. The
                        // remote value is consulted only for other types.
                        CidApplicationType.Game ->
                            ContactsPermissionMode.DoNotRequest

                        else -> {
                            // The remote code "optional" maps to OnDemand, not to a mode named
                            // optional. A null dc or any other string drops to the per-type
                            // fallback below.
                            when (dc?.contactsPermissionMode) {
                                "required" -> ContactsPermissionMode.Required
                                "optional" -> ContactsPermissionMode.OnDemand
                                "do_not_request" -> ContactsPermissionMode.DoNotRequest
                                else -> {
                                    // This is the fallback when the remote code is missing or
                                    // unknown. CallerId requires contacts, and every other type
                                    // that reaches here, such as General, does not request them.
                                    when (applicationType) {
                                        CidApplicationType.CallerId ->
                                            ContactsPermissionMode.Required

                                        else ->
                                            ContactsPermissionMode.DoNotRequest
                                    }
                                }
                            }
                        }
                    },

                phoneStatePermissionMode =
                    when {
                        // The branches are checked in order. CallerId is always Required. Next,
                        // Game or General apps whose notification access resolves to optional are
                        // also forced to Required. That check reuses the same remote-then-default
                        // expression as the isNotificationAccessOptional field above, so the two
                        // stay consistent. Only after both checks does the remote string matter.
                        applicationType == CidApplicationType.CallerId ->
                            PermissionRequirement.Required

                        (dc?.isNotificationAccessOptional ?: config.isNotificationAccessOptional) == true
                                && applicationType.isGameOrGeneral() ->
                            PermissionRequirement.Required

                        else -> when (dc?.phoneStatePermissionMode) {
                            "required" ->
                                PermissionRequirement.Required
                            "optional" ->
                                PermissionRequirement.NotRequired
                            "do_not_request" ->
                                PermissionRequirement.DoNotRequest
                            else -> {
                                // This is reached when the remote phone-state code is missing or
                                // unrecognised. General resolves to Required, and any other type
                                // that gets here resolves to DoNotRequest.
                                when (applicationType) {
                                    // Two enum constants share one branch here, so adding a type
                                    // to the Required fallback only needs another entry in this
                                    // list.
                                    CidApplicationType.CallerId,
                                    CidApplicationType.General ->
                                        PermissionRequirement.Required

                                    else ->
                                        PermissionRequirement.DoNotRequest
                                }
                            }
                        }
                    },

                // Interstitial & Ads
                showInterstitial = dc?.showInterstitial
                    ?: config.showInterstitial,
                interstitialAdUnit = dc?.interstitialAdUnit
                    ?: config.interstitialAdUnit,
                appOpenAdUnit = dc?.appOpenAdUnit
                    ?: config.appOpenAdUnit,

                // Retention & Offers
                retentionAdEnabled = dc?.retentionAdEnabled
                    ?: config.retentionAdEnabled,
                retentionAdPercentage = dc?.retentionAdPercentage
                    ?.takeIf { it in 0..100 }
                    ?: config.retentionAdPercentage,
                retentionButtonColor = dc?.retentionButtonColor
                    ?.takeIf { fromHexOrNull(it) != null }
                    ?: config.retentionButtonColor,
                retentionTimerTime = dc?.retentionTimerTime
                    ?.takeIf { it >= 0 }
                    ?: config.retentionTimerTime,
                showCloseSetupConfirmationDialog = dc?.hasCloseSetupConfirmDialog
                    ?: config.showCloseSetupConfirmationDialog,

                // Setup & Permissions
                mainScreenUiMode = when(dc?.mainScreenUiMode) {
                    "default" -> SetupMode.Default
                    "loyal_club_dialog" -> SetupMode.LoyalClubDialog
                    "special_offer_dialog" -> SetupMode.SpecialOfferDialog
                    "special_offer_ship_dialog" -> SetupMode.SpecialShipGiftOfferDialog
                    "direct_to_permissions" -> SetupMode.DirectToPermissions
                    "default_with_permission_clarification" ->
                        SetupMode.DefaultWithPermissionClarification
                    "steps" -> SetupMode.Steps
                    else -> SetupMode.Default
                },
                useXAsSetupBackButton = dc?.useXAsSetupBackButton
                    ?: config.useXAsSetupBackButton,
                setupCloseButtonShowDelay = dc?.setupCloseButtonShowDelay
                    ?: config.setupCloseButtonShowDelay,
                permissionsOverlayMode = when(dc?.permissionsOverlayMode) {
                    "toast" -> HelpDisplayType.Toast
                    "animated_flow" -> HelpDisplayType.AnimatedFlow
                    "animated_how_to" -> HelpDisplayType.AnimatedHowTo
                    "picture_in_picture" -> HelpDisplayType.PictureInPicture
                    "animated_flow_gif" -> HelpDisplayType.AnimatedFlowGif
                    else -> HelpDisplayType.Toast
                },
                showPip = dc?.showPip
                    ?: config.showPip,
                permissionsOverlayDelayMils = dc?.permissionsOverlayDelayMils
                    ?: config.permissionsOverlayDelayMils,

                interstitialPreloadEnabled = dc?.interstitialPreloadEnabled
                    ?: config.interstitialPreloadEnabled,
                interstitialRetryDelayMls = dc?.interstitialRetryDelayMls
                    ?: config.interstitialRetryDelayMls,
                triggers = dc?.triggers
                    ?.mapNotNull { triggerDc ->
                        triggerDc?.type?.let { type ->
                            val setupMode = when(triggerDc.policy) {
                                "default" -> SetupMode.Default
                                "loyal_club_dialog" -> SetupMode.LoyalClubDialog
                                "special_offer_dialog" -> SetupMode.SpecialOfferDialog
                                "special_offer_ship_dialog" -> SetupMode.SpecialShipGiftOfferDialog
                                "direct_to_permissions" -> SetupMode.DirectToPermissions
                                "default_with_permission_clarification" ->
                                    SetupMode.DefaultWithPermissionClarification
                                "steps" -> SetupMode.Steps
                                else -> SetupMode.Default
                            }
                            // Each remote trigger needs a non-null entry and type. Unknown types
                            // also map to null, and mapNotNull drops all of these. The policy
                            // string is mapped the same way as mainScreenUiMode, with Default for
                            // unknown values. The integer passed with each trigger is fixed by
                            // type and never comes from remote data. If nothing survives the
                            // filter, takeIf turns the empty list into null and config.triggers is
                            // used instead. For example, [{type "gift_icon", policy "steps"},
                            // {type "foo"}] gives [GiftIcon(Steps, 2)], while [{type "foo"}] falls
                            // back to the defaults.
                            when (type) {
                                "app_open" -> CidSetupScreenUiTrigger.AppOpen(setupMode, 0)
                                "ship_reward" -> CidSetupScreenUiTrigger.ShipReward(setupMode, -2)
                                "level_fail" -> CidSetupScreenUiTrigger.LevelFail(setupMode, 1)
                                "gift_icon" -> CidSetupScreenUiTrigger.GiftIcon(setupMode, 2)
                                else -> null
                            }
                        }
                    }?.takeIf { it.isNotEmpty() } ?: config.triggers,
                overlayDialogTriggerConfig = dc
                    ?.overlayTriggerConfig                    // берем конфигурацию триггера оверлея
                    ?.let { dcOverlayConfig ->
                        CidSetupOverlayTriggerConfig(       // маппим в доменную
                            showOnContinueClicked = dcOverlayConfig.showOnContinueClicked == true,
                            showWhenPermissionsMissedOnBackPressed = dcOverlayConfig.showWhenPermissionsMissedOnBackPressed == true,
                        )
                    } ?: config.overlayDialogTriggerConfig,     // если нет — берем конфиг по умолчанию для типа приложения
                specialOfferTimeInMinutes = dc?.specialOfferTimeInMinutes
                    ?: config.specialOfferTimeInMinutes,
                showOnAppOpen = dc?.showOnAppOpen
                    ?: config.showOnAppOpen,
                isAggressiveMode = dc?.isAggressiveMode
                    ?: config.isAggressiveMode,
                setupResultDialogConfig = dc?.setupResultDialogConfigDC?.let {
                    // Once the remote object is present, the per-type setupResultDialogConfig is
                    // not consulted at all. The overlay trigger config above behaves the same way,
                    // except that there each null flag inside a present remote object becomes
                    // false rather than the type default. A partial remote object can therefore
                    // switch off behaviour that the defaults enable.
                    CidSetupResultDialogConfig(
                        showSetupResultDialog = it.showSetupResultDialog
                    )
                } ?: config.setupResultDialogConfig,
                setupResultNativeAdUnit = dc?.setupResultAdUnit
                    ?: config.setupResultNativeAdUnit,
                showAdOnSetupStart = dc?.showAdOnSetupStart
                    ?: config.showAdOnSetupStart,
                showApOpenAdOnAppOpenTrigger = dc?.showApOpenAdOnAppOpenTrigger
                    ?: config.showApOpenAdOnAppOpenTrigger,
                interstitialAdsLoadingTimeoutMls = dc?.interstitialAdsLoadingTimeoutMls
                    ?: config.interstitialAdsLoadingTimeoutMls,

                afterSmsEnabled = dc?.afterSmsEnabled ?: true
            )
        }
    }
}
