/*
 * Receives the SIM card records SimCardManager saves after each refresh.
 */
package me.sync.callerid.calls.sim

/**
 * Where SimCardManager keeps the SIM cards it finds.
 */
interface ISimCardStorage {
    fun saveSimCards(cards: List<SimCardState>)
}
