package me.sync.callerid.contacts.base.model

import me.sync.callerid.Address
import me.sync.callerid.EventDate
import me.sync.callerid.PhoneNumber

/**
 * A device contact with typed phones, postal addresses and events.
 */
data class FullDeviceContact(
    val phones: List<PhoneNumber>,
    val emails: List<String>,
    val websites: List<String>,
    val addresses: List<Address>,
    val displayName: String,
    val events: List<EventDate>,
)
