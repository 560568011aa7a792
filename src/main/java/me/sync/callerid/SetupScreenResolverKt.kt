/*
 * Picks the setup screen for a trigger. Null or -1 falls back to mainScreenUiMode and -2 gives
 * SpecialShipGiftOfferDialog. Any other value uses the policy of the first trigger with that type,
 * or mainScreenUiMode if none matches, and a null outcome becomes Default.
 */
package me.sync.callerid

import me.sync.callerid.ads.config.RemoteConfig

fun RemoteConfig.resolveSetupScreen(triggerType: Int?): SetupMode {
    return when {
        triggerType != null && triggerType != -1 -> when {
            triggerType == -2 -> SetupMode.SpecialShipGiftOfferDialog
            triggers.isNullOrEmpty() -> mainScreenUiMode
            else -> triggers?.firstOrNull { it.type == triggerType }?.policy ?: mainScreenUiMode
        }

        else -> mainScreenUiMode
    } ?: SetupMode.Default
}
