package me.sync.admob.sdk

/**
 * A consent form was requested while another one was still loading or showing.
 */
object RequestConsentInProgressException : Exception("Consent request in progress")
