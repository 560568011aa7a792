/*
 * Helpers that turn a CidGameSetupConfig into what the game setup screens show: resource ids
 * resolved to colors, raw file names stripped of their extension, button and subtitle texts with
 * SDK defaults, and a derived CidSetupConfig. Each helper reads only the config and SDK strings
 * and changes no state.
 */
package me.sync.callerid.sdk

import android.content.Context
import androidx.core.content.ContextCompat
import me.sync.callerid.calls.theme.scheme.CidColor
import me.sync.callerid.calls.theme.scheme.fromHex
import me.sync.sdkcallerid.R

internal fun getBackButtonResId(config: CidGameSetupConfig): Int? = config.backButtonDrawableResId

/**
 * Resolves the color resource through ContextCompat.getColor; the result is null when the config
 * names no resource.
 */
internal fun getBackButtonColor(config: CidGameSetupConfig, context: Context): Int? =
    config.backButtonColorResId?.let { ContextCompat.getColor(context, it) }

/**
 * The raw resource names; null means the default name.
 */
internal fun getCustomRawResourceImageFileNameWithoutExtension(config: CidGameSetupConfig): String? =
    config.customRawResourceImageFileName?.substringBeforeLast('.')

/**
 * substringBeforeLast('.') drops only the last extension: "bg.v2.png" becomes "bg.v2", and a name
 * with no dot is returned whole. This matches raw resources, which are looked up by name without
 * an extension.
 */
internal fun getCustomRawBackgroundResourceImageFileNameWithoutExtension(config: CidGameSetupConfig): String? =
    config.customRawBackgroundResourceImageFileName?.substringBeforeLast('.')

internal fun getCustomFontName(config: CidGameSetupConfig): String? =
    config.customFontName?.substringBeforeLast('.')

/**
 * Uses the host's string resource when one is set, otherwise cid_turn_on, resolved through
 * CallerIdSdk.getString.
 */
internal fun getTurnOnButtonTitle(config: CidGameSetupConfig, context: Context): String =
    CallerIdSdk.getString(config.turnOnButtonTitleResId ?: R.string.cid_turn_on)

internal fun getSkipButtonTitle(config: CidGameSetupConfig, context: Context): String =
    CallerIdSdk.getString(config.skipButtonTitleResId ?: R.string.cid_skip)

/**
 * The when is exhaustive with no else branch, so a new SubtitleText case must be mapped here. For
 * example, numberOfCoins = 50 formats cid_earn_number_of_coins with 50.
 */
internal fun getSubtitleText(config: CidGameSetupConfig, context: Context): String =
    when (val subtitle = config.subtitleText) {
        SubtitleText.Default -> CallerIdSdk.getString(R.string.cid_earn_reward_subtitle)
        is SubtitleText.Custom -> CallerIdSdk.getString(subtitle.subtitleResId)
        is SubtitleText.EarnNumberOfCoins -> CallerIdSdk.getString(R.string.cid_earn_number_of_coins, subtitle.numberOfCoins)
        SubtitleText.EarnFreeReward -> CallerIdSdk.getString(R.string.cid_earn_a_free_reward)
    }

/**
 * The setup config a game's screens use when the host gives none.
 */
internal fun CidGameSetupConfig.toRegularSetupConfig(context: Context): CidSetupConfig =
    CidSetupConfig(
        privacyPolicyLink = privacyPolicyLink.orEmpty(),
        termsOfUseLink = termsOfUseLink.orEmpty(),
        backgroundColor = backgroundColorResId?.let { CidColor(ContextCompat.getColor(context, it)) }
            ?: backgroundColor?.let { fromHex(it) },
    )
