/*
 * A fun interface; the meaning of flag and the type of the result are left to implementations.
 */
package me.sync.callerid

/**
 * Resolves each number of a list to what is known of it (PhoneListMapper).
 */
fun interface PhoneNumberResolver {
    fun resolve(phoneNumber: String, flag: Boolean): Any?
}
