package me.sync.callerid

/**
 * The stored setup state; its name is the language the game variant was last set to.
 */
interface SetupPreferencesRepository : NamedItem
