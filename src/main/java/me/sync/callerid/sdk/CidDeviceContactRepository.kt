/*
 * Read access to the address book: a normalized-number lookup, a URI lookup, a full listing, and
 * reloadCache to refresh what the lookups see. isDeviceContact builds the common yes-or-no check
 * on top of the number lookup.
 */
package me.sync.callerid.sdk

import me.sync.callerid.contacts.base.legacy.model.DeviceContact

/**
 * The contacts of the device address book. Lookups block on the contacts provider, so callers run
 * them off the main thread; without the contacts permission nothing is found.
 */
interface CidDeviceContactRepository {

    /**
     * Finds the contact that has this number, compared in normalized form.
     */
    fun getContactByPhoneLegacy(phoneNumber: String): DeviceContact?

    /**
     * Reads the contact behind a contacts-provider URI, a lookup URI or a contact URI.
     */
    fun getContactByLookupUriSync(uri: String): DeviceContact?

    /**
     * Every contact of the address book, read now.
     */
    fun getAllContactsSync(): List<DeviceContact>

    /**
     * Reads the address book again, so later lookups see contacts added or changed since.
     */
    suspend fun reloadCache()
}

/**
 * True exactly when the number lookup returns a contact, so it blocks on the provider just as that
 * lookup does.
 */
fun CidDeviceContactRepository.isDeviceContact(phoneNumber: String): Boolean =
    getContactByPhoneLegacy(phoneNumber) != null
