package me.sync.callerid

/**
 * The consent state as the phone-state permission controller sees it.
 */
interface ConsentSettings
