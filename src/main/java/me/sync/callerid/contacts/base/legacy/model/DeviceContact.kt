/*
 * Holds a raw address book contact in which every field is nullable, including the lists
 * themselves. Readers must therefore handle both a null list and an empty one.
 */
package me.sync.callerid.contacts.base.legacy.model

import me.sync.callerid.EventsOptionsType
import me.sync.callerid.PhoneEntry

/**
 * One contact as read from the device address book. Every part may be missing; the mappers drop
 * blank entries.
 */
data class DeviceContact(
    val contactKey: String?,
    val displayName: String?,
    val thumbnail: String?,
    val phones: List<PhoneEntry>?,
    val emails: List<Email>?,
    val websites: List<Website>?,
    val addresses: List<PostalAddress>?,
    val events: List<Event>?,
    val company: String?,
    val jobTitle: String?,
) {
    /**
     * Email and Website require a non-null string, though nothing here stops that string from
     * being blank.
     */
    data class Email(val address: String)

    data class Website(val url: String)

    /**
     * type is the ContactsContract StructuredPostal type; value is the formatted address.
     */
    data class PostalAddress(
        val type: Int,
        val value: String?,
        val street: String?,
        val city: String?,
        val state: String?,
        val country: String?,
    )

    /**
     * date is the raw address book string, e.g. "1990-05-17" or "--05-17" without a year.
     */
    data class Event(
        val type: EventsOptionsType,
        val date: String?,
    )
}
