/*
 * Converts a DeviceContact into either a SimpleDeviceContact keyed by normalized phone numbers, or
 * a FullDeviceContact with typed phones, addresses and parsed event dates. Both paths use the
 * injected CidPhoneNumberHelper and drop any phone whose normalized form is blank. toSimpleContact
 * gets its phones from normalizedPhoneMap, while toFullContact filters and deduplicates phones
 * itself. Null collections on the contact become empty lists in the full form.
 */
package me.sync.callerid

import android.provider.ContactsContract.CommonDataKinds
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.base.model.FullDeviceContact
import me.sync.callerid.contacts.base.model.SimpleDeviceContact
import me.sync.callerid.sdk.CidPhoneNumberHelper

class DeviceContactMapper @Inject constructor(
    private val phoneNumberHelper: CidPhoneNumberHelper,
) {
    /**
     * Returns null, after logging, when no phone normalizes to a non-blank number or when building
     * the result throws. Otherwise phones and normalizedNumbers are the values and keys of the
     * same map, so they come out in matching order.
     */
    fun toSimpleContact(contact: DeviceContact): SimpleDeviceContact? {
        try {
            val normalizedPhones = normalizedPhoneMap(contact)
            val phones = normalizedPhones.values.toList()
            val normalizedNumbers = normalizedPhones.keys.toList()

            val simpleContact = SimpleDeviceContact(
                phones,
                normalizedNumbers,
                contact.displayName ?: "",
                contact.thumbnail ?: "",
                contact.contactKey ?: "",
                contact.emails?.map { emailType -> emailType.address },
                contact.websites?.mapNotNull { websiteType -> websiteType.url.takeIf { it.isNotBlank() } },
                contact.addresses
                    ?.map { addressType -> addressType.value }?.filterNotNull()?.filter { it.isNotBlank() },
                contact.company,
                contact.jobTitle
            )

            // An empty map covers a null phones list, all-blank phones, and phones whose
            // normalization threw or came out blank.
            if (normalizedPhones.isEmpty()) {
                Debug.Log.e("CONTACTS", "Contact without phone: $contact")
            } else {
                return simpleContact
            }
        } catch (t: Exception) {
            Debug.Log.e("CONTACTS", "mapContacts: error: ", t)
        }
        return null
    }

    /**
     * Maps each normalized number to its raw phone string. A normalization exception gives a blank
     * key, which the later filter removes. When two raw forms normalize to the same number, toMap
     * keeps a single key holding the raw string of the later one.
     */
    fun normalizedPhoneMap(contact: DeviceContact): Map<String, String> {
        return contact.phones
            ?.filterNot { it.phone.isBlank() }
            ?.map {
                try {
                    phoneNumberHelper.normalizeNumber(it.phone) to it.phone
                } catch (e: Exception) {
                    Debug.Log.d("DeviceContactMapper", "invalid phone: ")
                    "" to it.phone
                }
            }
            ?.filterNot { it.first.isBlank() }
            ?.toMap()
            ?: emptyMap()
    }

    /**
     * Here normalizeNumber runs outside any try, so an exception from it reaches the caller.
     * distinctBy keeps the first phone for each normalized number.
     */
    fun toFullContact(deviceContact: DeviceContact): FullDeviceContact {
        val phones: List<PhoneNumber> = deviceContact.phones
            ?.asSequence()
            ?.filterNot { it.phone.isBlank() }
            ?.map(::getPhone)
            ?.filterNot { it.phone.isBlank() }
            ?.filterNot { phoneNumberHelper.normalizeNumber(it.phone).isBlank() }
            ?.distinctBy { phoneNumberHelper.normalizeNumber(it.phone) }
            ?.toList()
            ?: emptyList()

        val emails = deviceContact.emails?.map { emailType -> emailType.address } ?: emptyList()
        val websites = deviceContact.websites?.map { websiteType -> websiteType.url } ?: emptyList()
        val addresses = deviceContact.addresses
            ?.map { addressType ->
                val typeString = when ((addressType.type.takeIf { it != 0 } ?: 1)) {
                    CommonDataKinds.StructuredPostal.TYPE_HOME -> ContactAddressType.HOME
                    CommonDataKinds.StructuredPostal.TYPE_WORK -> ContactAddressType.WORK
                    else -> ContactAddressType.OTHER
                }
                Address(
                    typeString,
                    addressType.street,
                    addressType.city,
                    addressType.state,
                    addressType.country
                )
            } ?: emptyList()

        val events: List<EventDate> = deviceContact.events
            ?.map { eventType ->
                val type = when (eventType.type) {
                    EventsOptionsType.Birthday -> TrackingEvent.Birthday
                    EventsOptionsType.Anniversary -> TrackingEvent.Anniversary
                    EventsOptionsType.Other -> TrackingEvent.Other
                    EventsOptionsType.Custom -> TrackingEvent.CustomEvent(eventType.date)
                }
                // A null date drops the event. Splitting on '-' and removing empty pieces turns
                // "--03-15" into [03, 15], giving year 0, month 2 and day 15, with months
                // zero-based. "1990-03-15" gives year 1990, month 2 and day 15. Fewer than two
                // parts or a non-numeric piece yields null, which filterNotNull removes.
                eventType.date?.let {
                    try {
                        val parts = it.split("-").filterNot(String::isEmpty)
                        when {
                            parts.size >= 2 -> {
                                // Two parts mean a month-day date without a year
                                if (parts.size == 2) {
                                    EventDate(
                                        type = type,
                                        year = 0,
                                        month = parts[0].trim().toInt() - 1,
                                        day = parts[1].trim().toInt()
                                    )
                                } else {
                                    EventDate(
                                        type = type,
                                        year = parts[0].trim().toInt(),
                                        month = parts[1].trim().toInt() - 1,
                                        day = parts[2].trim().toInt()
                                    )
                                }
                            }

                            else -> null
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            ?.filterNotNull()
            ?: emptyList()

        val displayName = deviceContact.displayName ?: ""

        return FullDeviceContact(phones, emails, websites, addresses, displayName, events)
    }

    /**
     * The when has no else branch, so it must cover every PhoneOptionsType, and each one maps onto
     * exactly one PhoneType.
     */
    private fun getPhone(entry: PhoneEntry): PhoneNumber {
        val phoneNumber = entry.phone

        val type = when (entry.type) {
            PhoneOptionsType.Unknown -> PhoneType.UNKNOWN
            PhoneOptionsType.Home -> PhoneType.HOME
            PhoneOptionsType.Mobile -> PhoneType.MOBILE
            PhoneOptionsType.Work -> PhoneType.WORK
            PhoneOptionsType.WorkFax -> PhoneType.WORK_FAX
            PhoneOptionsType.HomeFax -> PhoneType.HOME_FAX
            PhoneOptionsType.Pager -> PhoneType.PAGER
            PhoneOptionsType.Other -> PhoneType.OTHER
            PhoneOptionsType.Main -> PhoneType.MAIN
            PhoneOptionsType.OtherFax -> PhoneType.OTHER_FAX
        }

        return PhoneNumber(phoneNumber, type)
    }
}
