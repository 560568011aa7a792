package me.sync.callerid.contacts.base.model

/**
 * A device contact flattened to strings. phones and normalizedPhones share order and length: each
 * raw number sits at the index of its normalized form.
 */
data class SimpleDeviceContact(
    val phones: List<String>,
    val normalizedPhones: List<String>,
    val displayName: String,
    val thumbnail: String,
    val contactKey: String,
    val emails: List<String>?,
    val websites: List<String>?,
    val addresses: List<String>?,
    val company: String?,
    val jobTitle: String?,
)
