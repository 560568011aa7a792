package me.sync.callerid

/**
 * The setup state as the call-state receiver controller sees it.
 */
interface SetupSettings
