/*
 * Unregistering returns one of three data objects, which compare by equality and print by their
 * own names.
 */
package me.sync.callerid.sdk.result

sealed class UnregisterResult {
    data object Success : UnregisterResult()
    data object FailedToUnregister : UnregisterResult()

    /**
     * The first launch could not be reported to the server yet, so there is nothing to unregister
     * from.
     */
    data object ErrorNotInitializedYet : UnregisterResult()
}
