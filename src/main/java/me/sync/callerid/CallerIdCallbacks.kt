package me.sync.callerid

/**
 * The stored language of the game variant, with observers of its changes.
 */
interface CallerIdCallbacks : LanguageRepository
