package me.sync.callerid

/**
 * The per-number caller info cache that the incoming-call screen fills.
 */
typealias CallerIdInfoLoader = FlowRegistry
