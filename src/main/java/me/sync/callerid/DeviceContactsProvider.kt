/*
 * Every address-book read goes through readContacts, which runs one provider query and groups the
 * data rows into DeviceContact objects. Lookups by number use an in-memory map from normalized
 * number to contact instead. That map is built in one of two ways: lazily and serially by the
 * first lookup on the caller's thread, or by reloadCache, which reads on its own dispatcher and
 * indexes batches in parallel. Without the contacts permission every method gives an empty or null
 * result instead of querying.
 */
package me.sync.callerid

import android.Manifest
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.CommonDataKinds.Website
import android.provider.ContactsContract.Data
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * Reads the device address book through the contacts provider. Numbers are looked up in an index
 * from normalized number to contact, built on first use and rebuilt by reloadCache.
 */
class DeviceContactsProvider @Inject constructor(
    @ApplicationContext private val context: Context,
    private val contentResolver: ContentResolver,
    private val deviceContactMapper: DeviceContactMapper,
    private val contactComputationScheduler: ContactComputationScheduler,
    executorProvider: ExecutorProvider,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) : CidDeviceContactRepository {

    /**
     * Address book reads of reloadCache run one at a time on this thread.
     */
    private val readDispatcher by lazy { executorProvider().asCoroutineDispatcher() }

    /**
     * Null until the index is first built. An index read without the contacts permission is not
     * kept, so granting the permission later takes effect on the next lookup.
     */
    @Volatile
    private var phoneIndex: Map<String, DeviceContact>? = null
    /**
     * Taken only for the first lazy build, so concurrent first lookups wait for one read instead
     * of each querying the provider.
     */
    private val indexLock = Any()

    override fun getContactByPhoneLegacy(phoneNumber: String): DeviceContact? {
        val normalized = phoneNumberHelper.normalizeNumber(phoneNumber)
        // A number that normalizes to blank returns before the index is touched, so it never
        // triggers a first build.
        if (normalized.isBlank()) {
            return null
        }
        // May query the whole address book on the calling thread when no index has been built yet.
        return getPhoneIndex()[normalized]
    }

    override fun getContactByLookupUriSync(uri: String): DeviceContact? {
        if (!hasContactsPermission()) {
            return null
        }
        // lookupContact resolves the lookup URI to the contact's current URI; when no contact
        // matches it gives null, which ends the call with null.
        val contactUri = ContactsContract.Contacts.lookupContact(contentResolver, Uri.parse(uri)) ?: return null
        val contactId = ContentUris.parseId(contactUri)
        // All rows of one contact id collapse into a single builder, so at most one contact comes
        // back.
        return readContacts("${Data.CONTACT_ID} = ?", arrayOf(contactId.toString())).firstOrNull()
    }

    /**
     * Without the permission this is an empty list rather than a failed query.
     */
    override fun getAllContactsSync(): List<DeviceContact> =
        if (hasContactsPermission()) readContacts() else emptyList()

    override suspend fun reloadCache() {
        if (!hasContactsPermission()) {
            // Clearing the index when the permission is gone keeps later lookups from answering
            // out of a stale index.
            phoneIndex = null
            return
        }
        val contacts = withContext(readDispatcher) { readContacts() }
        // The new map replaces the old one in a single volatile write, so a lookup sees either the
        // whole old index or the whole new one.
        phoneIndex = buildIndex(contacts)
        Debug.Log.v(TAG, "reloadCache: ${contacts.size} contacts")
    }

    private fun getPhoneIndex(): Map<String, DeviceContact> {
        // Fast path without the lock once an index exists.
        phoneIndex?.let { return it }
        if (!hasContactsPermission()) {
            return emptyMap()
        }
        return synchronized(indexLock) {
            // Checked again under the lock, so a thread that waited here reuses the index another
            // thread just built.
            phoneIndex ?: indexContacts(readContacts()).also { phoneIndex = it }
        }
    }

    /**
     * Normalizing every number is the slow part, so batches of contacts are indexed in parallel on
     * the contact computation pool.
     */
    private suspend fun buildIndex(contacts: List<DeviceContact>): Map<String, DeviceContact> =
        withContext(contactComputationScheduler.dispatcher) {
            coroutineScope {
                // chunked needs a positive maxBatchSize. Example: 250 contacts with a batch size
                // of 100 give batches of 100, 100 and 50, indexed concurrently. An empty list
                // gives an empty map. Batches are merged in list order, so on a shared number the
                // later batch wins, the same rule indexContacts keeps inside a batch.
                contacts.chunked(contactComputationScheduler.maxBatchSize)
                    .map { batch -> async { indexContacts(batch) } }
                    .awaitAll()
                    .fold(mutableMapOf<String, DeviceContact>()) { index, batch -> index.apply { putAll(batch) } }
            }
        }

    /**
     * When two contacts share a number, the later one wins.
     */
    private fun indexContacts(contacts: List<DeviceContact>): Map<String, DeviceContact> {
        val index = mutableMapOf<String, DeviceContact>()
        for (contact in contacts) {
            // A contact with several numbers is entered under each normalized form the mapper
            // gives.
            for (normalized in deviceContactMapper.normalizedPhoneMap(contact).keys) {
                index[normalized] = contact
            }
        }
        return index
    }

    private fun hasContactsPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * One query over the data rows of the kinds a DeviceContact holds, grouped by contact in the
     * order the provider returns them. A provider that answers null gives no contacts.
     */
    private fun readContacts(selection: String? = null, selectionArgs: Array<String>? = null): List<DeviceContact> {
        val mimeTypes = listOf(
            Phone.CONTENT_ITEM_TYPE,
            Email.CONTENT_ITEM_TYPE,
            Website.CONTENT_ITEM_TYPE,
            StructuredPostal.CONTENT_ITEM_TYPE,
            Event.CONTENT_ITEM_TYPE,
            Organization.CONTENT_ITEM_TYPE,
        )
        // One placeholder per kind; with the six kinds this gives MIMETYPE IN (?, ?, ?, ?, ?, ?).
        val mimeSelection = "${Data.MIMETYPE} IN (${mimeTypes.joinToString { "?" }})"
        // The caller's selection is parenthesized so an OR inside it cannot escape the kind
        // filter.
        val fullSelection = if (selection == null) mimeSelection else "($selection) AND $mimeSelection"
        // Caller arguments come first because the caller's placeholders come first in
        // fullSelection, and arguments bind by position.
        val args = (selectionArgs?.toList() ?: emptyList()) + mimeTypes

        // Insertion order keeps contacts in the order their first row arrives.
        val builders = LinkedHashMap<Long, ContactBuilder>()
        contentResolver.query(Data.CONTENT_URI, PROJECTION, fullSelection, args.toTypedArray(), null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val contactId = cursor.getLong(0)
                // Key, name and thumbnail come from the contact's first row only; later rows just
                // add data.
                val builder = builders.getOrPut(contactId) {
                    ContactBuilder(
                        contactKey = cursor.getString(1),
                        displayName = cursor.getString(2),
                        thumbnail = cursor.getString(3),
                    )
                }
                val data1 = cursor.getString(5)
                when (cursor.getString(4)) {
                    // Phone, e-mail and website rows without a value are skipped, while postal and
                    // event rows are kept even with a null value.
                    Phone.CONTENT_ITEM_TYPE -> data1?.let {
                        builder.phones += PhoneEntry(it, phoneOptionsType(cursor.getIntOrZero(6)))
                    }
                    Email.CONTENT_ITEM_TYPE -> data1?.let { builder.emails += DeviceContact.Email(it) }
                    Website.CONTENT_ITEM_TYPE -> data1?.let { builder.websites += DeviceContact.Website(it) }
                    StructuredPostal.CONTENT_ITEM_TYPE -> builder.addresses += DeviceContact.PostalAddress(
                        type = cursor.getIntOrZero(6),
                        value = data1,
                        street = cursor.getString(7),
                        city = cursor.getString(8),
                        state = cursor.getString(9),
                        country = cursor.getString(10),
                    )
                    Event.CONTENT_ITEM_TYPE -> builder.events += DeviceContact.Event(eventsOptionsType(cursor.getIntOrZero(6)), data1)
                    Organization.CONTENT_ITEM_TYPE -> {
                        // Only the first non-null company and job title are kept; a later
                        // organization row fills only what is still null.
                        builder.company = builder.company ?: data1
                        builder.jobTitle = builder.jobTitle ?: cursor.getString(7)
                    }
                }
            }
        }
        return builders.values.map { it.build() }
    }

    /**
     * A null type reads as 0, the provider's custom type value, so a phone with no type maps to
     * Unknown and an event with no type maps to Custom.
     */
    private fun android.database.Cursor.getIntOrZero(index: Int): Int = if (isNull(index)) 0 else getInt(index)

    /**
     * Every type not listed here, custom included, maps to Unknown.
     */
    private fun phoneOptionsType(type: Int): PhoneOptionsType = when (type) {
        Phone.TYPE_HOME -> PhoneOptionsType.Home
        Phone.TYPE_MOBILE -> PhoneOptionsType.Mobile
        Phone.TYPE_WORK -> PhoneOptionsType.Work
        Phone.TYPE_FAX_WORK -> PhoneOptionsType.WorkFax
        Phone.TYPE_FAX_HOME -> PhoneOptionsType.HomeFax
        Phone.TYPE_PAGER -> PhoneOptionsType.Pager
        Phone.TYPE_OTHER -> PhoneOptionsType.Other
        Phone.TYPE_MAIN -> PhoneOptionsType.Main
        Phone.TYPE_OTHER_FAX -> PhoneOptionsType.OtherFax
        else -> PhoneOptionsType.Unknown
    }

    /**
     * Any other value, such as the provider's TYPE_OTHER, maps to Other.
     */
    private fun eventsOptionsType(type: Int): EventsOptionsType = when (type) {
        Event.TYPE_BIRTHDAY -> EventsOptionsType.Birthday
        Event.TYPE_ANNIVERSARY -> EventsOptionsType.Anniversary
        Event.TYPE_CUSTOM -> EventsOptionsType.Custom
        else -> EventsOptionsType.Other
    }

    /**
     * A contact's lists stay null until a row of that kind is read.
     */
    private class ContactBuilder(
        val contactKey: String?,
        val displayName: String?,
        val thumbnail: String?,
    ) {
        /**
         * Filled row by row in readContacts; build turns each list that stayed empty into null.
         */
        val phones = mutableListOf<PhoneEntry>()
        val emails = mutableListOf<DeviceContact.Email>()
        val websites = mutableListOf<DeviceContact.Website>()
        val addresses = mutableListOf<DeviceContact.PostalAddress>()
        val events = mutableListOf<DeviceContact.Event>()
        var company: String? = null
        var jobTitle: String? = null

        fun build() = DeviceContact(
            contactKey = contactKey,
            displayName = displayName,
            thumbnail = thumbnail,
            phones = phones.takeIf { it.isNotEmpty() },
            emails = emails.takeIf { it.isNotEmpty() },
            websites = websites.takeIf { it.isNotEmpty() },
            addresses = addresses.takeIf { it.isNotEmpty() },
            events = events.takeIf { it.isNotEmpty() },
            company = company,
            jobTitle = jobTitle,
        )
    }

    /**
     * PROJECTION's order must match the column indexes readContacts reads; inserting a column
     * shifts every later index.
     */
    private companion object {
        const val TAG = "DeviceContactsProvider"

        /**
         * Columns by index: 0 contact id, 1 lookup key, 2 name, 3 thumbnail, 4 kind, 5 the value
         * (number, address, URL, formatted address, date or company), 6 its type, 7 street or job
         * title, 8 city, 9 region, 10 country.
         */
        val PROJECTION = arrayOf(
            Data.CONTACT_ID,
            Data.LOOKUP_KEY,
            Data.DISPLAY_NAME_PRIMARY,
            Data.PHOTO_THUMBNAIL_URI,
            Data.MIMETYPE,
            Data.DATA1,
            Data.DATA2,
            Data.DATA4,
            Data.DATA7,
            Data.DATA8,
            Data.DATA10,
        )
    }
}
