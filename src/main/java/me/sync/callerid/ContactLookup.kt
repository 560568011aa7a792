/*
 * Resolves a contact by trying the contact id with its lookup key first and then the lookup key
 * alone, returning null when neither resolves or either step throws.
 */
package me.sync.callerid

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract.Contacts

/**
 * Resolves a contact URI from a contact id or a lookup key.
 */
object ContactLookup {

    fun lookupContactUri(
        context: Context,
        lookupKey: String?,
        contactId: String?,
    ): Uri? {
        try {
            // A null or blank id skips straight to the lookup-key path, and an id that is not a
            // number throws from toLong, so the method returns null.
            if (!contactId.isNullOrBlank()) {
                val contactUri = Contacts.getLookupUri(contactId.toLong(), lookupKey)
                val resolved = Contacts.lookupContact(context.contentResolver, contactUri)
                if (resolved != null) return resolved
            }

            // Also reached when the id-based lookup found no contact.
            val sourceUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey)
            val contactUri = Contacts.getLookupUri(context.contentResolver, sourceUri)
            return contactUri
                ?.let { Contacts.lookupContact(context.contentResolver, it) }
        } catch (e: Exception) {
            // Lookup failures resolve to no contact.
        }

        return null
    }
}
