/*
 * Persists the current SIM card list by writing it to the simCards property of
 * CidSettingsRepository, after logging it at verbose level.
 */
package me.sync.callerid.calls.sim

import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.settings.CidSettingsRepository

/**
 * Keeps the SIM cards in the user settings, so the host sees them through CidSettingsRepository.
 */
@Singleton
class SimCardStorage @Inject constructor(
    private val settingsRepository: CidSettingsRepository,
) : ISimCardStorage {

    /**
     * The stored list is replaced as a whole, and an empty list is written as it is.
     */
    override fun saveSimCards(cards: List<SimCardState>) {
        Debug.Log.v("SimCardStorage", "saveSimCards: $cards")
        settingsRepository.simCards = cards
    }
}
