package me.sync.callerid

/**
 * One number of a device contact as read from the address book, with its kind.
 */
data class PhoneEntry(
    val phone: String,
    val type: PhoneOptionsType,
)
