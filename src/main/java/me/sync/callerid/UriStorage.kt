package me.sync.callerid

/**
 * Supplies the sound of the reminder notifications.
 */
typealias UriStorage = RingtoneUriProvider
