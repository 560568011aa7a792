/*
 * Registers with the caller ID API on the IO context. If it is already registered, it logs that
 * and returns success without sending a request.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.result.RegisterResult

suspend fun CallerIdApiManagerImpl.observeRegistrationStatus(registerRequest: GoogleAuth.AuthRequest): RegisterResult {
    return withIoContext {
        if (isRegistered()) {
            Debug.Log.d("CallerIdManager", "Already registered")
            RegisterResult.Success
        } else {
            withIoContext { register(registerRequest) }
        }
    }
}
