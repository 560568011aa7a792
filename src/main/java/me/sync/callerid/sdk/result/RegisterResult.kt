/*
 * A registration gives either one shared Success object or a Failure holding the kind and, when
 * there is one, the exception.
 */
package me.sync.callerid.sdk.result

sealed class RegisterResult {
    data object Success : RegisterResult()

    /**
     * [error] is the exception behind the failure, when there was one.
     */
    data class Failure(
        val errorType: RegisterErrorType,
        val error: Exception? = null,
    ) : RegisterResult()
}
