package me.sync.admob.sdk

/**
 * A load found no ad units to try.
 */
object NoAddUnitsError : Exception("No ad units")
