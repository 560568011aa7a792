package me.sync.callerid

/**
 * The number is passed on as given, with no normalisation here.
 */
suspend fun CallerInfoSource.lookupNumber(number: String) = lookup(number)
