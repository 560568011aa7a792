/*
 * Exposes ContactProcessor.loadCallerInfo as lookupNumber and passes the number through unchanged.
 */
package me.sync.callerid

suspend fun ContactProcessor.lookupNumber(number: String) = loadCallerInfo(number)
