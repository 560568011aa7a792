/*
 * Builds the contacts request on the IO dispatcher and posts it through CallerIdApi to
 * contactsUrl, inside backoffIOException. A null request ends the call early, with no network
 * call.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.calls.flow.withIoContext

/**
 * Uploads the device contacts to the backend.
 */
class SendContactsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    private val contactRequestBuilder: ContactRequestBuilder,
    sdkInternalSettingsRepository: CallerIdSettings,
) {

    /**
     * False when there is nothing to send (see [ContactRequestBuilder.buildRequest]); network
     * failures left after the retries and error responses are thrown.
     */
    suspend fun sendContacts(): Boolean {
        val request = withIoContext { contactRequestBuilder.buildRequest() }
        if (request == null) {
            Debug.Log.d(TAG, "sendContacts: nothing to send")
            return false
        }
        // Each attempt calls verifyNotMain before the request. The API response is not inspected
        // here, so true means only that the call returned without throwing.
        backoffIOException(context) {
            verifyNotMain()
            callerIdApi.sendContacts(request, contactsUrl)
        }
        Debug.Log.d(TAG, "sendContacts: ${request.contacts.data.size} contacts sent")
        return true
    }

    /**
     * contactsUrl is read once, when the companion object is first initialized. Changing the
     * system property after that point has no effect.
     */
    companion object {
        private const val TAG = "SendContactsUseCase"

        /**
         * Full URL of the contacts upload, from the system property
         * me.sync.caller_id_sdk.CONTACTS_URL that the host sets before the SDK is built; without
         * it, send_contacts under the backend's base URL.
         */
        val contactsUrl: String =
            System.getProperty("me.sync.caller_id_sdk.CONTACTS_URL", ConfigStrings.baseUrl + "send_contacts")
    }
}
