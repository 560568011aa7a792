/*
 * Mirrors the UMP consent status codes as a Kotlin enum, so callers can branch on named values
 * instead of integers.
 */
package me.sync.admob.sdk

import com.google.android.ump.ConsentInformation

enum class CidConsentStatus {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED,
    OBTAINED;

    companion object {
        /**
         * Each of the four ConsentInformation.ConsentStatus constants maps to the entry with the
         * same name. Any other integer returns fallback, which defaults to UNKNOWN.
         */
        fun status(status : Int, fallback : CidConsentStatus = UNKNOWN)  : CidConsentStatus {
            var res = fallback
            when(status) {
                ConsentInformation.ConsentStatus.UNKNOWN -> {
                    res = UNKNOWN
                }
                ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                    res = NOT_REQUIRED
                }
                ConsentInformation.ConsentStatus.REQUIRED -> {
                    res = REQUIRED
                }
                ConsentInformation.ConsentStatus.OBTAINED ->{
                    res = OBTAINED
                }
            }

            return res
        }
    }
}
