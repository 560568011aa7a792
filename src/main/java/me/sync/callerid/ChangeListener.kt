package me.sync.callerid

/**
 * Told the new language code each time the language repository changes it.
 */
interface ChangeListener : TextReceiver
