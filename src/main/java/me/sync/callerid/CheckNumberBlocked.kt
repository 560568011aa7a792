package me.sync.callerid

import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerCaller

/**
 * Runs the blocker for a screened incoming call. Call screening rejects a blocked call with its own
 * response, so nothing ends the call here; the user and the listeners are told as for any blocked
 * call.
 */
internal suspend fun CidBlocker.checkNumberBlocked(phoneNumber: String): Boolean =
    block(
        phoneNumber = phoneNumber,
        isPrivateNumber = false,
        blocker = { true },
        onBlock = null,
        addToBlacklist = {},
        caller = CidBlockerCaller.CallScreeningService,
    )
