package me.sync.callerid.calls.sim

/**
 * One active SIM subscription. slotIndex is the SIM slot, starting at 0; number is null when the
 * SIM does not expose it.
 */
data class SimCard(
    val subscriptionId: Int,
    val slotIndex: Int,
    val displayName: String?,
    val carrierName: String?,
    val number: String?,
)
