/*
 * Holds the outcomes of a name suggestion, all data objects that compare by equality; EmptyName is
 * the one case a spam report cannot return.
 */
package me.sync.callerid.sdk.result

sealed class SuggestNameResult {
    data object Success : SuggestNameResult()

    /**
     * The first launch could not be reported to the server.
     */
    data object ErrorNotInitialized : SuggestNameResult()
    data object ErrorNotRegistered : SuggestNameResult()
    data object EmptyName : SuggestNameResult()
    data object InvalidPhoneNumber : SuggestNameResult()
    data object FailedReportingToServer : SuggestNameResult()
}
