/*
 * Pairs a phone state with an optional number, defaulting to IDLE and null.
 */
package me.sync.callerid

internal data class PhoneStateWithNumber(
    val phoneState: AdDelegateSource.PhoneState = AdDelegateSource.PhoneState.IDLE,
    val phoneNumber: String? = null
) : BaseHolder()
