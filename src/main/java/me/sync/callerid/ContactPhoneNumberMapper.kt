package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.send.Contact
import me.sync.callerid.internal.api.data.request.register.ContactsRequest
import me.sync.callerid.sdk.CidPhoneNumberHelper

class ContactPhoneNumberMapper @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) {

    /**
     * Name parts come from parsing displayName, and any part the parser does not yield is sent as
     * an empty string.
     */
    fun toContact(contact: DeviceContact): Contact {
        val preferredName =
            ContactNameParser.ContactName.generateContactName(
                contact.displayName
            )
        val firstName = preferredName?.firstName
        val lastName = preferredName?.lastName
        val middleName = preferredName?.middleName
        // Numbers are normalized before distinct(), so two spellings of the same number collapse
        // into one entry. Entries whose number is null are dropped.
        val phones = contact.phones
            ?.mapNotNull { it.phone }
            ?.map { phoneNumberHelper.normalizeNumber(it) }
            ?.distinct()
            ?: emptyList()
        // Only addresses that EmailValidator accepts are kept, and repeated addresses are removed.
        val emails = contact.emails
            ?.map { it.address }
            ?.filter { email -> EmailValidator.getInstance().isValid(email) }
            ?.distinct()
            ?: emptyList()
        return Contact(
            firstName = firstName ?: "",
            middleName = middleName ?: "",
            lastName = lastName ?: "",
            phones = phones,
            emails = emails,
        )
    }

    fun buildContactsRequest(contacts: List<DeviceContact>): ContactsRequest {
        val deviceInfo = DeviceIdProvider.getDeviceInfo()
        // Contacts with neither a phone nor an email are dropped. distinct() then removes
        // duplicates using Contact equality.
        val deviceContacts = contacts.map(::toContact)
            .filter { contact -> contact.phones.isNotEmpty() || contact.emails.isNotEmpty() }
            .distinct()
        return ContactsRequest(
            deviceId = "ANDROID",
            data = deviceContacts,
            accessKey = NetworkCountryUtils.getNetworkCountryCode(appContext) ?: "",
            deviceInfo = deviceInfo
        )
    }
}
