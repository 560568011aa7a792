package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.internal.api.data.request.register.SendContactsRequest
import me.sync.callerid.sdk.CidDeviceContactRepository

/**
 * Builds the contacts upload from the device address book.
 */
class ContactRequestBuilder @Inject constructor(
    private val deviceContactRepository: CidDeviceContactRepository,
    private val isRegisteredUseCase: IsRegisteredUseCase,
    private val contactMapper: ContactPhoneNumberMapper,
) {

    /**
     * Null while the user is not registered (the upload needs the server token) or when no
     * contact has a phone or an email. Reads the address book, so it blocks.
     */
    fun buildRequest(): SendContactsRequest? {
        if (!isRegisteredUseCase.hasKey()) {
            return null
        }
        val contacts = contactMapper.buildContactsRequest(deviceContactRepository.getAllContactsSync())
        if (contacts.data.isEmpty()) {
            return null
        }
        return SendContactsRequest(contacts)
    }
}
