/*
 * Single shared instance, since the check holds no state.
 */
package me.sync.callerid

import android.util.Patterns

/**
 * Checks the form of an e-mail address.
 */
class EmailValidator private constructor() {

    /**
     * Null or blank fails before the pattern runs, so the matcher never sees null.
     */
    fun isValid(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    companion object {
        private val instance = EmailValidator()

        @JvmStatic
        fun getInstance(): EmailValidator = instance
    }
}
