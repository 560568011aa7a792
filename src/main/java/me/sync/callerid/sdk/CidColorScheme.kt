package me.sync.callerid.sdk

import me.sync.callerid.calls.theme.scheme.CidColor

/**
 * The SDK screen colors; each one replaces the `cid_theme_*` color of the same meaning (see
 * SdkTheme.findColor for the tag of each).
 */
data class CidColorScheme(
    val avatarBg: CidColor,
    val iconTint: CidColor,
    val main: CidColor,
    val text: CidColor,
    val active: CidColor,
    val inactive: CidColor,
    val divider: CidColor,
    val mainBg: CidColor,
    val mainProgress: CidColor,
    val inverseMain: CidColor,
    val warning: CidColor,
    val warningBg: CidColor,
    val avatarLetters: CidColor,
    val blueGray: CidColor,
    val messageText: CidColor,
    val messageBg: CidColor,
    val secondary: CidColor,
    val setupPositiveButtonText: CidColor,
    val setupPositiveButtonBg: CidColor,
)
