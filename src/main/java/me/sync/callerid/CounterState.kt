package me.sync.callerid

/**
 * A counter kept for one SIM subscription (CounterReader).
 */
interface CounterState {
    val subscriptionId: Int
}
