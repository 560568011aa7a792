/*
 * Adapts the Kotlin function type the SDK uses for registration results to the host's callback
 * interface, so it can be passed wherever a (RegisterResult) -> Unit is taken.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.result.RegisterResult

/**
 * Hands a registration result to a host's [CallerIdSdk.IRegisterCallback]; a failure carries its
 * RegisterError code in both code fields.
 */
class RegisterCallbackAdapter(private val callback: CallerIdSdk.IRegisterCallback) : (RegisterResult) -> Unit {
    override fun invoke(result: RegisterResult) {
        when (result) {
            // Success is matched as the single object; every Failure goes to onRegisterError, and
            // a result of any other type calls neither method.
            RegisterResult.Success -> callback.onRegisterSuccess()
            is RegisterResult.Failure -> callback.onRegisterError(
                CallerIdSdk.RegisterError(
                    code = result.errorType.code,
                    errorCode = result.errorType.code,
                    error = result.error,
                )
            )
        }
    }
}
