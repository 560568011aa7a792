/*
 * Holds one typed contact address; each of its four text parts may be null.
 */
package me.sync.callerid

data class Address(
    val type: ContactAddressType,
    val street: String?,
    val city: String?,
    val state: String?,
    val country: String?,
)
