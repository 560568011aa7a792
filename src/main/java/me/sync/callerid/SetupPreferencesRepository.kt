package me.sync.callerid

/**
 * The setup state handed to the host callbacks.
 */
interface SetupPreferencesRepository
