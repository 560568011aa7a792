package me.sync.callerid

/**
 * Reminders sound with the system's default notification sound.
 */
typealias UriStorageImpl = DefaultRingtoneUriProvider
