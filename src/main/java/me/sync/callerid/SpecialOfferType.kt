/*
 * Only two offers exist, and each has its own timer, so anything keyed by this type must handle
 * both constants.
 */
package me.sync.callerid

/**
 * The two game special offers. Each one keeps its own timer in SpecialOfferTimeController: Default
 * is the regular offer dialog, Ship the ship gift offer.
 */
enum class SpecialOfferType {
    Default,
    Ship,
}
