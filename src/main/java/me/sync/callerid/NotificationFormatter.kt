/*
 * Gives a log line for a telecom call's details.
 */
package me.sync.callerid

import android.telecom.Call

/**
 * Call details as one line for the debug log.
 */
internal object NotificationFormatter {

    /**
     * Each field is printed as its Call.Details getter returns it, and a null prints as null.
     */
    fun toString(details: Call.Details): String =
        "phone=${details.phoneNumber}, direction=${details.direction}, " +
                "presentation=${details.handlePresentation}, name=${details.contactName}, " +
                "verification=${details.verificationStatus}"
}
