/*
 * Call state paired with its number; defaults to idle with no number.
 */
package me.sync.callerid

data class TelephonyStateWithNumber(
    val state: CallState2 = CallState2.IDLE,
    val phoneNumber: String? = null
):BaseHolder()
