/*
 * Models the after-call outcome as either a Success holding an auth code or a Failure holding an
 * optional exception.
 */
package me.sync.callerid

sealed class AfterCallResult {

    data class Success(val authCode: String) : AfterCallResult()

    class Failure(val exception: Exception? = null) : AfterCallResult() {
        /**
         * Always Failed here; Canceled is never assigned inside this class.
         */
        private val errorType = ErrorType.Failed

        enum class ErrorType {
            Canceled, Failed
        }

        override fun toString(): String = with(errorType) {
            "failure $this ${exception?.javaClass?.simpleName} ${exception?.cause} ${exception?.message}"
        }
    }
}
