/*
 * Wraps the given loader in a new ActiveCallWatcher on every call.
 */
@file:JvmName("ActiveCallWatcherKt")

package me.sync.admob.sdk

fun watchActiveCallEvents(adLoader: ICompositeAdLoader): ActiveCallWatcher = ActiveCallWatcher(adLoader)
