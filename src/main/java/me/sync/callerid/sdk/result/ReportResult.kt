/*
 * Holds the outcomes of a spam report; all are data objects, so callers compare results with
 * equals, as the tests do.
 */
package me.sync.callerid.sdk.result

sealed class ReportResult {
    data object Success : ReportResult()

    /**
     * The first launch could not be reported to the server.
     */
    data object ErrorNotInitialized : ReportResult()
    data object ErrorNotRegistered : ReportResult()
    data object InvalidPhoneNumber : ReportResult()
    data object FailedReportingToServer : ReportResult()
}
