/*
 * Handles Google sign-in error events. It logs the error and marks the owner's sign-in as no
 * longer started. It then shows one toast chosen from the error's type and status code, and
 * finally tells the owner's callback, if one is set, that auth finished and then that it failed.
 */
package me.sync.callerid

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import me.sync.callerid.calls.common.isAutoTime
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class GoogleLoginErrorHandler(
    private val owner: GoogleLoginDelegate
) : (GoogleAuth.ErrorEvent) -> Unit {

    override fun invoke(errorEvent: GoogleAuth.ErrorEvent) {
        Debug.Log.e("GoogleLoginDelegate", "googleAuth: error", errorEvent.error)
        // The flag is cleared before any toast, so it is already reset when the callbacks run.
        owner.signInStarted = false

        val context = owner.appContext

        val error = errorEvent.error
        when {
            error == null -> context.toast(
                CallerIdSdk.getString(R.string.cid_login_error_other)
            )

            error is SilentException -> context.toast(GoogleAuth.silentErrorMessage)

            else -> {
                // An ApiException shows its toString with ": " removed from the end and the
                // package prefix removed from the front, so
                // "com.google.android.gms.common.api.ApiException: 7: " becomes "ApiException: 7".
                // Other errors try the Status message for the event's status code, then the
                // exception message, then the class name.
                val errorMessage = when (error) {
                    is ApiException -> when (error.statusCode) {
                        10 -> "Developer Error"
                        else -> error.toString().removeSuffix(": ")
                            .removePrefix("com.google.android.gms.common.api.")
                    }

                    else -> errorEvent.statusCode?.let { Status(it).statusMessage }
                        ?: error.message
                        ?: "Error ${error::class}"
                }

                if (errorMessage != null) {
                    when (errorEvent.statusCode) {
                        -10101 -> {
                            // A wrong device clock breaks sign-in, so hint at it when time is not automatic
                            if (context.isAutoTime) {
                                context.toast(errorMessage)
                            } else {
                                context.toast(context.getString(R.string.cid_check_you_device_time_and_try_again))
                            }
                        }

                        else -> context.toast(errorMessage)
                    }
                }
            }
        }

        // This call comes before onGoogleAuthError, and both calls are skipped when callback is
        // null.
        owner.callback?.onGoogleAuthFinished()
        owner.callback?.onGoogleAuthError(errorEvent.error)
    }

}
