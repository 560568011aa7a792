package me.sync.callerid

/**
 * The outcome of a block check for an incoming call; a new instance is the state before any check.
 */
class BlockedIncomingCheckResult
