/*
 * Internal top-level shortcut that passes a throwable to CommonUtils.logError.
 */
package me.sync.admob.common

internal fun logError(ex: Throwable) = CommonUtils.logError(ex)
