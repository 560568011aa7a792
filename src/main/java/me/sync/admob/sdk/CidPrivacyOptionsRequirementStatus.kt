/*
 * Translates the UMP privacy-options requirement status into a local enum with matching names.
 */
package me.sync.admob.sdk

import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus

enum class CidPrivacyOptionsRequirementStatus {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED;

    companion object {
        /**
         * Each of the three library values maps to the entry with the same name. A null status
         * hits the empty branch and returns fallback, which is UNKNOWN by default.
         */
        fun status(status : PrivacyOptionsRequirementStatus?, fallback : CidPrivacyOptionsRequirementStatus = UNKNOWN)  : CidPrivacyOptionsRequirementStatus {
            var res = fallback
            when(status) {
                PrivacyOptionsRequirementStatus.UNKNOWN  -> {
                    res = UNKNOWN
                }
                PrivacyOptionsRequirementStatus.NOT_REQUIRED -> {
                    res = NOT_REQUIRED
                }
                PrivacyOptionsRequirementStatus.REQUIRED -> {
                    res = REQUIRED
                }
                null -> {
                    //DO nothing
                }
            }
            return res
        }
    }
}
