/*
 * Turns the FormError from a UMP consent form into either Success or an Error that carries its
 * code and message.
 */
package me.sync.admob.sdk

import com.google.android.ump.FormError

sealed class ConsentResult {
    companion object {
        /**
         * A null formError yields Success, and any non-null one becomes an Error.
         */
        fun result(formError: FormError?) : ConsentResult {
            return if (formError != null) {
                error(formError)
            } else {
                Success
            }
        }

        /**
         * With a null formError, code falls back to -1 and message stays null. The error field,
         * which holds a Throwable, is always null here.
         */
        fun error(formError: FormError?): Error {
            return Error(
                code = formError?.errorCode ?: -1,
                message = formError?.message,
                formError = formError,
                error = null
            )
        }

    }

    object Success : ConsentResult()

    data class Error(val code : Int = -1,
                     val message : String? = null,
                     val formError: FormError? = null,
                     val error: Throwable? = null
    ) : ConsentResult()


}
