package me.sync.callerid.calls.sim

/**
 * The stored record of a SIM card seen on the device, kept in the user settings as JSON.
 */
data class SimCardState(
    val subscriptionId: Int,
    val slotIndex: Int,
    val number: String?,
)
