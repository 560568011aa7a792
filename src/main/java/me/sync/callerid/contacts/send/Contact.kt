package me.sync.callerid.contacts.send

/**
 * One contact as uploaded to the backend: name parts, normalized phones and valid emails.
 */
data class Contact(
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val phones: List<String>,
    val emails: List<String>,
)
