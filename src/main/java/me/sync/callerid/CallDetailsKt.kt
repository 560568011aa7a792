/*
 * Extension properties that turn Telecom Call.Details fields into the app's own values. Each field
 * that needs a newer API level is guarded by an SDK_INT check, so older devices get a fixed
 * fallback instead of calling a missing method. verificationStatus maps to plain integers and
 * direction maps to CallOrigin. isAnonymousIncoming builds on direction together with the handle
 * fields.
 */
package me.sync.callerid

import android.os.Build
import android.telecom.Call
import android.telecom.Connection
import android.telecom.TelecomManager

public val Call.Details.verificationStatus: Int
    get() {
        // callerNumberVerificationStatus needs API 30 (R), so older devices always get 4, which is
        // kept apart from the 5 used for unrecognised statuses.
        val granApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        if (!granApi)
            return 4

        return when (callerNumberVerificationStatus) {
            Connection.VERIFICATION_STATUS_NOT_VERIFIED -> {
                1
            }

            Connection.VERIFICATION_STATUS_FAILED -> {
                3
            }

            Connection.VERIFICATION_STATUS_PASSED -> {
                2
            }

            else -> 5
        }
    }


public val Call.Details.direction: CallOrigin
    get() {
        // callDirection exists only from API 29 (Q); older devices always get UNKNOWN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return CallOrigin.UNKNOWN

        return when (callDirection) {
            Call.Details.DIRECTION_INCOMING -> {
                CallOrigin.INCOMING
            }
            Call.Details.DIRECTION_OUTGOING -> {
                CallOrigin.OUTGOING
            }
            else -> {
                CallOrigin.UNKNOWN
            }
        }
    }


public val Call.Details.contactName: String?
    get() {
        // contactDisplayName also needs API 30, so older devices get null, the same as having no
        // name.
        val granApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        if (!granApi)
            return null

        return contactDisplayName
    }

public val Call.Details.phoneNumber: String?
    get() {
        val handle = handle
        if (handle != null) {
            // A tel: handle such as tel:+15551234 yields +15551234.
            return handle.schemeSpecificPart
        }
        return null
    }

public val Call.Details.isAnonymousIncoming: Boolean
    get() {
        if (direction != CallOrigin.INCOMING)
            return false

        // Only a missing handle combined with restricted presentation counts. Any call below API
        // 29 returns false, because direction is then UNKNOWN.
        if (handle == null && handlePresentation == TelecomManager.PRESENTATION_RESTRICTED)
            return true
        return false
    }
