package me.sync.admob.sdk

/**
 * The consent form could not be shown because its activity was destroyed and no other activity
 * was active.
 */
object ActivityDestroyedException : Exception("Activity destroyed")
