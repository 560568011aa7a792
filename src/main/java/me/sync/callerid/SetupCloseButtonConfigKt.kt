/*
 * Builds the icon and show delay of the setup layout's close button.
 */
package me.sync.callerid

import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGame
import me.sync.sdkcallerid.R

/**
 * The setup screen's close button from the remote config: an X (useXAsSetupBackButton) or the back
 * arrow, shown after setupCloseButtonShowDelay seconds.
 */
internal fun getSetupCloseButtonConfig(
    remoteConfig: RemoteConfig,
    applicationType: CidApplicationType,
): SetupLayoutCloseButtonConfig {
    // For example, with the X flag off the default icon is used even for games. With the flag on,
    // a game gets cid_unity_close and any other application type gets cid_ic_close.
    val iconResId = when {
        !remoteConfig.useXAsSetupBackButton -> SetupLayoutCloseButtonConfig.DEFAULT.iconResId
        applicationType.isGame() -> R.drawable.cid_unity_close
        else -> R.drawable.cid_ic_close
    }
    // The delay always comes from the remote config, even when the icon is the default one.
    return SetupLayoutCloseButtonConfig(
        iconResId = iconResId,
        delayTime = remoteConfig.setupCloseButtonShowDelay,
    )
}
