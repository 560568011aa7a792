package me.sync.callerid

/**
 * Takes reminders set on the after-call screen and schedules them.
 */
typealias ReminderManager = AfterCallEventSink
