package me.sync.callerid

/**
 * Builds the notification channel that call-back reminders are posted on.
 */
typealias ReminderNotification = ReminderChannelManager
