/*
 * Resolves the phone number or contact behind an Android status bar notification, and reads
 * call-related signals from it. getPhoneNumber tries sources in a fixed order, returning at the
 * first hit: the call person, the people list, the title, the content views, a "phoneNumber"
 * extra, the text, the people extra, the wearable extension actions and the message list. Every
 * candidate string goes through normalizePhoneNumber and CidPhoneNumberHelper.toValidMobileNumber,
 * and contact URIs go through CidDeviceContactRepository. The companion reads private RemoteViews
 * fields by reflection to find view strings and chronometer actions. Most steps catch their own
 * failures and return null, false or an empty list instead of throwing.
 */
package me.sync.callerid.calls.notificationlistener

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.ContactsContract
import android.service.notification.StatusBarNotification
import android.widget.RemoteViews
import androidx.core.os.BundleCompat
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.getNotificationExtras
import me.sync.callerid.inSeconds
import me.sync.callerid.isCallTimerText
import me.sync.callerid.logError
import me.sync.callerid.normalizeDisplayName
import me.sync.callerid.normalizePhoneNumber
import me.sync.callerid.nullIfBlank
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.toValidMobileNumber
import me.sync.callerid.unsafeLazy
import me.sync.callerid.verifyNotMain
import me.sync.callerid.warnError
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton that holds no mutable state of its own; all results come from the notification passed
 * in and the two injected collaborators.
 */
@Singleton
class NotificationPhoneResolver @Inject constructor(
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val deviceContactRepository: CidDeviceContactRepository,
) {

    /**
     * Returns the first number found by a fixed chain of sources, or null if none gives one. Any
     * exception escaping a stage is logged by the outer catch and yields null rather than
     * propagating.
     */
    fun getPhoneNumber(sbn: StatusBarNotification): String? {
        try {
            // Every step below reads from clonedSbn, never from sbn, so all stages inspect the
            // same object.
            val clonedSbn = sbn.clone()

            var phoneNumber: String? = null

            try {
                // From Android P on, the call person is tried in this order: its own uri, name and
                // key; then a phone looked up through its contacts URI; then the content views.
                // The content views are read here only when the notification has no call person at
                // all. Before P only the content views are tried in this stage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val callPerson = getCallPerson(clonedSbn)

                    phoneNumber = resolvePhoneFromPerson(callPerson)

                    if (phoneNumber == null) {
                        val contactUriString = callPerson?.let {
                            it.getContactUri()
                        }

                        phoneNumber = if (contactUriString != null) {
                            getPhoneByPeopleUri(contactUriString)
                        } else {
                            null
                        }

                        if (phoneNumber == null && callPerson == null) {
                            phoneNumber = getPhoneFromContentViews(clonedSbn)
                        }
                    }
                } else {
                    phoneNumber = getPhoneFromContentViews(clonedSbn)
                }
            } catch (t: Throwable) {
                // A failure anywhere in the call person stage counts as "not found", and
                // resolution continues with the people list.
                logError(t)
                phoneNumber = null
            }

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone byCallPerson : $phoneNumber")
                return phoneNumber
            }

            // The first pass over the people list reads only each person's own fields. The second
            // pass, reached only if every person failed the first, tries contact URI lookups in
            // list order.
            val peopleList = getPeopleList(clonedSbn)

            for (person in peopleList) {
                phoneNumber = resolvePhoneFromPerson(person)
                if (phoneNumber != null) break
            }

            if (phoneNumber == null) {
                for (person in peopleList) {
                    val contactUriString = person.getContactUri()

                    phoneNumber = if (contactUriString != null) {
                        getPhoneByPeopleUri(contactUriString)
                    } else {
                        null
                    }
                    if (phoneNumber != null) break
                }

                if (phoneNumber == null) {
                    // The content views are read here only when the people list was non-empty;
                    // they are read again unconditionally at the RemoteViews step below.
                    phoneNumber = if (peopleList.isNotEmpty()) {
                        getPhoneFromContentViews(clonedSbn)
                    } else {
                        null
                    }
                }
            }

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone byPersonList: $phoneNumber")
                return phoneNumber
            }

            // Title step: for example, a title of a bare number such as "+1 650 555 1234" is
            // normalized and then validated, while a name title is expected to fail validation and
            // fall through.
            phoneNumber = try {
                val titleString = clonedSbn.getNotificationString(
                    Notification.EXTRA_TITLE
                )

                titleString.normalizePhoneNumber()?.let {
                    phoneNumberHelper.toValidMobileNumber(it)
                }
            } catch (t: Throwable) {
                logError(t)
                null
            }

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone byTitle: $phoneNumber")
                return phoneNumber
            }

            phoneNumber = getPhoneFromContentViews(clonedSbn)

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone ByRemoteViews: $phoneNumber")
                return phoneNumber
            }

            // Reads a plain "phoneNumber" extra key, using the same String then CharSequence
            // fallback as the title and text steps.
            phoneNumber = try {
                val phoneString = clonedSbn.getNotificationString("phoneNumber")

                phoneString.normalizePhoneNumber()?.let {
                    phoneNumberHelper.toValidMobileNumber(it)
                }
            } catch (t: Throwable) {
                logError(t)
                null
            }

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone by phoneNumber: $phoneNumber")
                return phoneNumber
            }

            phoneNumber = try {
                val textString = clonedSbn.getNotificationString(
                    Notification.EXTRA_TEXT
                )

                textString.normalizePhoneNumber()?.let {
                    phoneNumberHelper.toValidMobileNumber(it)
                }
            } catch (t: Throwable) {
                logError(t)
                null
            }

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone byText: $phoneNumber")
                return phoneNumber
            }

            // The remaining sources run last: the legacy people extra, then the wearable extension
            // actions, then the newest message in the messaging style extras.
            phoneNumber = getPhoneFromPeopleExtras(clonedSbn)

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone byPeopleUri: $phoneNumber")
                return phoneNumber
            }

            phoneNumber = getPhoneFromWearableExtensions(clonedSbn)

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone byWearableExtension: $phoneNumber")
                return phoneNumber
            }

            phoneNumber = getPhoneFromMessages(clonedSbn)

            if (phoneNumber != null) {
                Debug.Log.v(TAG, "Got phone byMessages: $phoneNumber")
                return phoneNumber
            }

            return null
        } catch (t: Throwable) {
            // Catch-all for the whole chain, so callers never see an exception from this method.
            logError(t)
            return null
        }
    }

    /**
     * Tries three fields of the person in order: the uri's scheme-specific part, the name, and the
     * key. For "tel:+15551234567" the scheme-specific part is "+15551234567", which is validated
     * directly without normalization. Below Android P none of the fields are read, so no field
     * yields a number.
     */
    private fun resolvePhoneFromPerson(person: Person?): String? {
        if (person == null) return null

        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                person.uri?.let { Uri.parse(it) }
            } catch (t: Throwable) {
                logError(t)
                null
            }
        } else {
            null
        }

        // The early return keeps the uri's number ahead of whatever the name or key would give.
        phoneNumberHelper.toValidMobileNumber(uri?.schemeSpecificPart)?.let { return it }

        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            person.name?.toString()
        } else {
            null
        }
        // Stops here when the name is not usable as a number; the key is not tried then.
        val normalizedName = name.normalizePhoneNumber() ?: return null
        phoneNumberHelper.toValidMobileNumber(normalizedName)?.let { return it }

        // The key is reached only when the name normalized to something that then failed
        // validation.
        val key = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            person.key
        } else {
            null
        }
        val normalizedKey = key.normalizePhoneNumber() ?: return null
        return phoneNumberHelper.toValidMobileNumber(normalizedKey)
    }

    /**
     * Same idea as resolvePhoneFromPerson but for the SbnPerson model: the stored phone (only when
     * hasPhone is true), then name, then content URI text, then key. Each candidate is normalized,
     * validated, and the first non-null result wins through the elvis chain.
     */
    private fun resolvePhoneFromSbnPerson(person: SbnPerson?): String? {
        if (person == null) return null

        // A null or false hasPhone skips the stored phone entirely rather than validating it.
        return if (person.hasPhone == true) {
            phoneNumberHelper.toValidMobileNumber(person.phoneNumber.normalizePhoneNumber())
        } else {
            null
        } ?: phoneNumberHelper.toValidMobileNumber(person.name.normalizePhoneNumber())
        ?: phoneNumberHelper.toValidMobileNumber(person.contentUri?.toString().normalizePhoneNumber())
        ?: phoneNumberHelper.toValidMobileNumber(person.key.normalizePhoneNumber())
    }

    /**
     * Reads the people extra, keeps the first entry that begins with the contacts provider
     * authority URI, and resolves it through the contact repository. Entries such as tel or mailto
     * strings are ignored here.
     */
    private fun getPhoneFromPeopleExtras(sbn: StatusBarNotification): String? {
        verifyNotMain()

        // The people extra may be stored as a String array, a String list or a CharSequence array.
        val people = runCatching {
            sbn.getNotificationExtras()?.getStringArray(Notification.EXTRA_PEOPLE)?.toList() ?: emptyList()
        }.getOrDefault(emptyList()).ifEmpty {
            runCatching {
                sbn.getNotificationExtras()?.getStringArrayList(Notification.EXTRA_PEOPLE)?.toList() ?: emptyList()
            }.getOrDefault(emptyList())
        }.ifEmpty {
            runCatching {
                sbn.getNotificationExtras()?.getCharSequenceArray(Notification.EXTRA_PEOPLE)
                    ?.map { it.toString() } ?: emptyList()
            }.getOrDefault(emptyList())
        }

        // Only the first matching contacts URI is used; later entries are never looked up, even
        // when the first yields no phone.
        val peopleUri = people.filter {
            it.startsWith(ContactsContract.AUTHORITY_URI.toString())
        }.firstOrNull() ?: return null

        return getPhoneByPeopleUri(peopleUri)
    }

    /**
     * Resolves a contacts lookup URI to a device contact and formats its first non-blank phone
     * with e164. A missing contact, a contact without phones, or any thrown error gives null.
     */
    private fun getPhoneByPeopleUri(uri: String): String? {
        return try {
            val contact = deviceContactRepository.getContactByLookupUriSync(uri) ?: return null
            Debug.Log.v(TAG, "getByPeopleUri: got contact: $contact")

            // The phone count is used only for logging; when a contact has several numbers the
            // first non-blank one in list order is returned.
            val phones = contact.phones ?: emptyList()
            if (phones.size > 1) {
                Debug.Log.v(TAG, "getByPeopleUri: got several phones: ${phones.size}")
            }

            contact.phones
                ?.map { it.phone }
                ?.firstOrNull { it.isNotBlank() }
                ?.nullIfBlank()
                ?.let { phoneNumberHelper.e164(it) }
        } catch (t: Throwable) {
            logError(t)
            null
        }
    }

    /**
     * Builds SbnMessage entries from the messaging style extras array, keeping only entries that
     * are Bundles. Each message gets its phone from the sender person, then the sender string,
     * then the wearable extension number. Entries whose isEmpty is true are filtered out, and any
     * failure returns an empty list.
     */
    fun getMessages(sbn: StatusBarNotification): List<SbnMessage> {
        return try {
            // Lazy so the wearable extras are parsed at most once, and only if some message has no
            // phone from its sender; every message then shares that same value.
            val phoneByWearableExtension =
                unsafeLazy { getPhoneFromWearableExtensions(sbn) }
            sbn.notification.extras?.let {
                BundleCompat.getParcelableArray(
                    it,
                    Notification.EXTRA_MESSAGES,
                    Parcelable::class.java
                )
            }?.filterIsInstance<Bundle>()?.map {
                // The sender is read as a Person under "sender_person" and as text under "sender";
                // either may be absent.
                val senderPerson =
                    BundleCompat.getParcelable(it, "sender_person", Person::class.java).toSbnPerson()
                val senderString = it.msgStr("sender")
                val text = it.msgStr("text")
                // A missing "time" key reads as 0 through Bundle.getLong's default before it is
                // converted to seconds.
                val timeMs = it.getLong("time")

                val phone =
                    resolvePhoneFromSbnPerson(senderPerson)
                        ?: phoneNumberHelper.toValidMobileNumber(senderString.normalizePhoneNumber())
                        ?: phoneByWearableExtension.value

                // Person name and sender text are kept only when they are visible text and not
                // themselves a valid number, so a sender shown as "+15551234567" ends up with
                // phoneNumber set and sender null.
                SbnMessage(
                    phoneNumber = phone,
                    text = text,
                    time = timeMs.inSeconds(),
                    person = (
                        senderPerson
                            ?.let { person ->
                                // Drop names that are blank or are just a phone number.
                                person.copy(
                                    name = person.name?.takeIf { name ->
                                        !name.normalizeDisplayName().stripControlChars().isNullOrBlank() &&
                                            phoneNumberHelper.toValidMobileNumber(name.normalizePhoneNumber()) == null
                                    }
                                )
                            }
                            ?.takeIf { it.hasName }
                    ),
                    sender = (
                        senderString.stripControlChars()?.takeIf { sender ->
                            !sender.normalizeDisplayName().stripControlChars().isNullOrBlank() &&
                                phoneNumberHelper.toValidMobileNumber(sender.normalizePhoneNumber()) == null
                        }
                    ),
                )
            }?.filter { !it.isEmpty }
                ?.also { it.forEach { Debug.Log.v(TAG, "msg : $it") } } ?: emptyList()
        } catch (t: Throwable) {
            logError(t)
            emptyList()
        }
    }

    /**
     * Picks a display person in three tiers: the first people-list entry with a parseable contacts
     * URI, then the call person, then the first people-list entry with a tel URI. A candidate is
     * accepted only when toSbnPerson gives non-null and its name does not validate as a phone
     * number; otherwise the next tier is tried, and null comes back after all three fail.
     */
    fun getSbnPerson(sbn: StatusBarNotification): SbnPerson? {
        val peopleList = getPeopleList(sbn)

        // Only the first person with a contacts URI is considered; if it is rejected below, later
        // people with contacts URIs are not tried.
        val personWithContactUri = peopleList.firstOrNull {
            val contactUri = it.getContactUri()
            val parsedUri = if (contactUri != null) {
                try {
                    Uri.parse(contactUri)
                } catch (t: Throwable) {
                    logError(t)
                    null
                }
            } else {
                null
            }
            parsedUri != null
        }

        if (personWithContactUri != null) {
            val valueFromPeopleList = personWithContactUri.toSbnPerson()
            Debug.Log.v(TAG, "Got sbnPerson by peopleList : $valueFromPeopleList")

            if (valueFromPeopleList != null &&
                phoneNumberHelper.toValidMobileNumber(valueFromPeopleList.name.normalizePhoneNumber()) == null
            ) {
                return valueFromPeopleList
            }
        }

        // The call person tier runs even when the people list is empty.
        val callPerson = getCallPerson(sbn)

        if (callPerson != null) {
            val valueFromCallPerson = callPerson.toSbnPerson()
            Debug.Log.v(TAG, "sbnPerson by callPerson: $valueFromCallPerson")

            if (valueFromCallPerson != null &&
                phoneNumberHelper.toValidMobileNumber(valueFromCallPerson.name.normalizePhoneNumber()) == null
            ) {
                return valueFromCallPerson
            }
        }

        // Last tier: a person identified only by a tel URI, whose SbnPerson carries the number as
        // phoneNumber and contentUri as null.
        val fallbackPerson = peopleList.firstOrNull { it.getTelUri() != null }

        if (fallbackPerson != null) {
            val valueFromFallbackPerson = fallbackPerson.toSbnPerson()
            Debug.Log.v(
                TAG,
                "sbnPerson by peopleList with tel uri: $valueFromFallbackPerson"
            )

            if (valueFromFallbackPerson != null &&
                phoneNumberHelper.toValidMobileNumber(valueFromFallbackPerson.name.normalizePhoneNumber()) == null
            ) {
                return valueFromFallbackPerson
            }
        }

        return null
    }

    /**
     * Converts a Person into SbnPerson, preferring a contacts URI when one is present and
     * otherwise using a tel URI. Names are normalized for display and stripped of control
     * characters; a person with neither URI type gives null.
     */
    private fun Person?.toSbnPerson(): SbnPerson? {
        if (this == null) return null

        val contactUriTrimmed = this.getContactUri()

        val contactUri = if (contactUriTrimmed != null) {
            try {
                Uri.parse(contactUriTrimmed)
            } catch (t: Throwable) {
                logError(t)
                null
            }
        } else {
            null
        }

        return when {
            contactUri != null -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    SbnPerson(
                        name = this.name?.toString().normalizeDisplayName().stripControlChars(),
                        key = this.key,
                        contentUri = contactUri,
                        isBot = this.isBot,
                        isImportant = this.isImportant,
                    )
                } else {
                    val contactName = this.getContactUri()
                        ?.let {
                            try {
                                deviceContactRepository.getContactByLookupUriSync(it)
                                    ?.also { Debug.Log.v(TAG, "getByPeopleUri: got contact: $it") }
                            } catch (t: Throwable) {
                                logError(t)
                                null
                            }
                        }

                    if (contactName != null) {
                        SbnPerson(
                            name = contactName.displayName.stripControlChars(),
                            key = null,
                            contentUri = contactUri,
                            isBot = false,
                            isImportant = false,
                        )
                    } else {
                        null
                    }
                }
            }

            else -> {
                // The tel URI branch stores the validated number from the scheme-specific part; a
                // failure while validating leaves phoneNumber null but still returns the
                // SbnPerson.
                val callerContactUri = this.getTelUri()

                callerContactUri?.takeIf {
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                }?.let { contUri ->
                    SbnPerson(
                        name = this.name?.toString().normalizeDisplayName().stripControlChars(),
                        key = this.key,
                        contentUri = null,
                        isBot = this.isBot,
                        isImportant = this.isImportant,
                        phoneNumber = runCatching {
                            phoneNumberHelper.toValidMobileNumber(
                                contUri.schemeSpecificPart.normalizePhoneNumber()
                            )
                        }.getOrElse {
                            logError(it)
                            null
                        }
                    )
                }
            }
        }
    }

    /**
     * Returns the person's uri parsed only when it starts with "tel:", for example
     * "tel:+15551234567"; any other scheme, a null uri, or a device below Android P gives null.
     */
    private fun Person?.getTelUri(): Uri? {
        if (this == null) return null

        val uriString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.uri
        } else {
            null
        } ?: return null

        return if (!uriString.startsWith("tel:")) return null
        else {
            try {
                Uri.parse(uriString)
            } catch (t: Throwable) {
                logError(t)
                null
            }
        }
    }

    /**
     * Returns the raw uri string only when it starts with the contacts provider authority URI;
     * unlike getTelUri it does not parse the string.
     */
    private fun Person?.getContactUri(): String? {
        if (this == null) return null

        val uriString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.uri
        } else {
            null
        } ?: return null

        return if (!uriString.startsWith(ContactsContract.AUTHORITY_URI.toString())) return null
        else uriString
    }

    /**
     * Reads a message field as a String and, only if that read throws, retries it as a
     * CharSequence; a null bundle or a second failure gives null.
     */
    private fun Bundle?.msgStr(key: String): String? {
        if (this == null) return null

        return try {
            getString(key, null)
        } catch (t: Throwable) {
            warnError(t)
            try {
                getCharSequence(key, null)?.toString()
            } catch (t: Throwable) {
                warnError(t)
                null
            }
        }
    }

    /**
     * Whether the expanded or collapsed content view shows a valid number.
     */
    fun hasPhoneNumberInViews(sbn: StatusBarNotification): Boolean =
        getPhoneFromContentViews(sbn) != null

    /**
     * Checks the expanded view before the collapsed one, so a number in the big content view wins
     * over one in the normal content view.
     */
    @Suppress("DEPRECATION")
    private fun getPhoneFromContentViews(sbn: StatusBarNotification): String? {
        return try {
            getPhoneFromRemoteViews(sbn.notification.bigContentView)
                ?: getPhoneFromRemoteViews(sbn.notification.contentView)
        } catch (t: Throwable) {
            logError(t)
            null
        }
    }

    /**
     * Takes the message with the largest time, treating a null time as 0, and returns its phone or
     * else its person's phone. On equal times maxByOrNull keeps the earliest message. When reached
     * from getPhoneNumber, the wearable fallback inside getMessages has already come back null for
     * the same notification.
     */
    private fun getPhoneFromMessages(sbn: StatusBarNotification): String? {
        return try {
            getMessages(sbn).maxByOrNull {
                it.time ?: 0L
            }?.let { it.phoneNumber ?: it.person?.phoneNumber }
        } catch (t: Throwable) {
            logError(t)
            null
        }
    }

    /**
     * Scans the strings held by the view's actions for the first that PHONE_REGEX matches and
     * toValidMobileNumber accepts. Only the first regex match of each string is considered.
     */
    private fun getPhoneFromRemoteViews(views: RemoteViews?): String? {
        if (views == null) return null

        return try {
            // Matches containing "://" are dropped so digits inside URLs or URIs are not taken as
            // numbers; duplicates are removed before validation so each candidate is validated
            // once.
            views.getRemoteViewStrings()
                .asSequence()
                .filter { it.isNotBlank() }
                .distinct()
                .filterNot { it.isEmpty() }
                .onEach {
                    with(it) {
                        replace("\n", "")
                            .replace("\r", "")
                            .replace(Regex("<(.*?)>"), "")
                    }
                }
                .mapNotNull { PHONE_REGEX.find(it)?.value }
                .filter { it.isNotEmpty() }
                .filterNot { it.contains("://") }
                .distinct()
                .mapNotNull { value ->
                    phoneNumberHelper.toValidMobileNumber(value)
                }
                .firstOrNull()
                ?.also {
                    Debug.Log.v(TAG, "Got phone byRemoteView: $it")
                }
        } catch (t: Throwable) {
            logError(t)
            null
        }
    }

    /**
     * Walks the wearable extension bundle, then its "actions" list, then each action's extras, and
     * then the RemoteInput results bundle. Within one bundle "phone_number" is preferred over
     * "other_participant_msisdn", and the first bundle that yields either number wins.
     */
    @Suppress("DEPRECATION")
    private fun getPhoneFromWearableExtensions(sbn: StatusBarNotification): String? {
        return try {
            sbn.notification.extras?.let {
                BundleCompat.getParcelable(
                    it,
                    "android.wearable.EXTENSIONS",
                    Bundle::class.java
                )
            }?.let {
                BundleCompat.getParcelableArrayList(it, "actions", Notification.Action::class.java)
            }
                ?.asSequence()
                ?.mapNotNull { action -> action.extras }
                ?.mapNotNull { extras -> extras.getParcelable<Bundle>(RemoteInput.EXTRA_RESULTS_DATA) }
                ?.map { bundle ->
                    WearableInfo(
                        otherParticipantMsisdn = bundle.msgStr("other_participant_msisdn")
                            ?.normalizePhoneNumber()
                            ?.let { phoneNumberHelper.toValidMobileNumber(it) },
                        phoneNumber = bundle.msgStr("phone_number").normalizePhoneNumber()
                            ?.normalizePhoneNumber()
                            ?.let { phoneNumberHelper.toValidMobileNumber(it) },
                    )
                }
                ?.filter { it.phoneNumber != null || it.otherParticipantMsisdn != null }
                ?.firstNotNullOfOrNull { it.phoneNumber ?: it.otherParticipantMsisdn }
        } catch (t: Throwable) {
            logError(t)
            null
        }
    }

    /**
     * Name and value pair taken from a RemoteViews action; as a data class it compares by value,
     * which the sublist search in hasChronometerActions depends on.
     */
    data class ReflectionAction(val name: String, val value: String)

    /**
     * Both numbers are already validated when stored; phoneNumber takes precedence when both are
     * present.
     */
    data class WearableInfo(
        val phoneNumber: String?,
        val otherParticipantMsisdn: String?,
    )

    /**
     * Stateless helpers that read notification extras and RemoteViews internals; they take the
     * notification or view as a parameter and use no instance state.
     */
    companion object {
        private const val TAG = "SBNHelper"

        /**
         * Reads the "android.answerIntent" PendingIntent from the extras of a clone of the
         * notification; a missing entry or any failure gives null.
         */
        fun getAnswerIntent(notification: StatusBarNotification): PendingIntent? {
            return try {
                val sbn = notification.clone()
                sbn.getNotificationExtras()?.let {
                    BundleCompat.getParcelable(it, "android.answerIntent", PendingIntent::class.java)
                }
            } catch (t: Throwable) {
                logError(t)
                null
            }
        }

        /**
         * Same as getAnswerIntent but for the "android.hangUpIntent" extra.
         */
        fun getHangUpIntent(notification: StatusBarNotification): PendingIntent? {
            return try {
                val sbn = notification.clone()
                sbn.getNotificationExtras()?.let {
                    BundleCompat.getParcelable(it, "android.hangUpIntent", PendingIntent::class.java)
                }
            } catch (t: Throwable) {
                logError(t)
                null
            }
        }

        /**
         * Reads the "android.callPerson" extra; a missing entry, a non-Person value, or any
         * failure gives null.
         */
        fun getCallPerson(sbn: StatusBarNotification): Person? {
            return try {
                sbn.notification.extras?.let {
                    BundleCompat.getParcelable(it, "android.callPerson", Person::class.java)
                }
            } catch (t: Throwable) {
                logError(t)
                null
            }
        }

        /**
         * Reads the "android.people.list" extra as Person objects, returning an empty list when it
         * is absent or cannot be read.
         */
        fun getPeopleList(sbn: StatusBarNotification): List<Person> {
            return try {
                sbn.notification.extras?.let {
                    BundleCompat.getParcelableArrayList(it, "android.people.list", Person::class.java)
                } ?: emptyList()
            } catch (t: Throwable) {
                logError(t)
                emptyList()
            }
        }

        // Removes invisible control and format characters.
        fun String?.stripControlChars(): String? {
            if (this == null) return null

            return try {
                Regex("[^\\P{C}]").replace(this, "")
            } catch (t: Throwable) {
                logError(t)
                this
            }
        }

        /**
         * True when any string held by the view's actions passes isCallTimerText; a null view or
         * any failure gives false.
         */
        fun containsCallTimerText(views: RemoteViews?): Boolean {
            if (views == null) return false

            return try {
                views.getRemoteViewStrings()
                    .distinct()
                    .any { it.isCallTimerText() }
            } catch (t: Throwable) {
                logError(t)
                false
            }
        }

        /**
         * True if either the expanded or the collapsed view shows call timer text, checked in that
         * order.
         */
        @Suppress("DEPRECATION")
        fun hasCallTimerInContentViews(sbn: StatusBarNotification): Boolean {
            return try {
                containsCallTimerText(sbn.notification.bigContentView) ||
                    containsCallTimerText(sbn.notification.contentView)
            } catch (t: Throwable) {
                logError(t)
                false
            }
        }

        /**
         * Three checks in order, any of which returns true: the "android.showChronometer" extra,
         * then the chronometer action sequence in the big content view, then the same sequence in
         * the content view.
         */
        @Suppress("DEPRECATION")
        fun hasChronometer(sbn: StatusBarNotification): Boolean {
            return try {
                val showChronometer = try {
                    sbn.getNotificationExtras()?.getBoolean("android.showChronometer", false) == true
                } catch (t: Throwable) {
                    logError(t)
                    false
                }
                if (showChronometer) return true

                // A failure while inspecting the big content view is logged and does not stop the
                // content view check.
                val bigContentView = sbn.notification.bigContentView
                if (bigContentView != null) {
                    try {
                        if (bigContentView.getReflectionActions()?.hasChronometerActions() == true) {
                            return true
                        }
                    } catch (t: Throwable) {
                        logError(t)
                    }
                }

                val contentView = sbn.notification.contentView
                if (contentView != null) {
                    try {
                        contentView.getReflectionActions()?.hasChronometerActions() == true
                    } catch (t: Throwable) {
                        logError(t)
                        false
                    }
                } else {
                    false
                }
            } catch (t: Throwable) {
                logError(t)
                false
            }
        }

        // Collects the distinct String values held by the RemoteViews actions.
        fun RemoteViews?.getRemoteViewStrings(): List<String> {
            // For each action it reads every field declared on the action's own class, not its
            // superclasses, and keeps the String values. Duplicates are removed only within one
            // action, so the same string from two actions appears twice. Only Exception is caught
            // here, and the callers wrap their calls in a catch of Throwable.
            try {
                return getReflectionActions()
                    ?.map { action ->
                        action::class.java.declaredFields
                            .map { field ->
                                field.isAccessible = true
                                field
                            }
                            .mapNotNull { field -> field.get(action)?.takeIf { it is String } }
                            .filterIsInstance<String>()
                            .distinct()
                    }
                    ?.flatten()
                    ?: emptyList()
            } catch (e: Exception) {
                logError(e)
                return emptyList()
            }
        }

        /**
         * Reads a notification extra as a String and, only if that throws, as a CharSequence
         * converted to String; a null notification or a second failure gives null.
         */
        fun StatusBarNotification?.getNotificationString(
            key: String,
        ): String? {
            if (this == null) return null

            return try {
                getNotificationExtras()?.getString(key, null)
            } catch (t: Throwable) {
                warnError(t)
                try {
                    getNotificationExtras()?.getCharSequence(key, null)?.toString()
                } catch (t: Throwable) {
                    warnError(t)
                    null
                }
            }
        }

        // Reads the private action list of RemoteViews via reflection.
        @Suppress("UNCHECKED_CAST")
        fun RemoteViews?.getReflectionActions(): ArrayList<Any>? {
            // Looks only at fields declared directly on the runtime class, named "mActions"; the
            // result is null if none is found, it holds null, or it is not an ArrayList.
            if (this == null) return null

            try {
                return this.javaClass.declaredFields
                    .filter { it.name == "mActions" }
                    .onEach { it.isAccessible = true }
                    .mapNotNull { field -> field.get(this) }
                    .firstNotNullOfOrNull { it as? ArrayList<Any> }
            } catch (t: Throwable) {
                logError(t)
                return null
            }
        }

        /**
         * Maps each action whose class simple name is "ReflectionAction" to a pair built from its
         * superclass fields: the first field name, and the first String value among those fields.
         * The result is true only if the three entries of CHRONOMETER_REFLECTION_ACTIONS appear
         * consecutively and in order. For example, setText, setBase, setFormat, setStarted gives
         * index 1 and true, while setBase, setStarted, setFormat gives -1 and false.
         */
        fun ArrayList<Any>.hasChronometerActions(): Boolean {
            try {
                return filter { it.javaClass.simpleName == "ReflectionAction" }
                    .map { reflectionAction ->
                        reflectionAction to reflectionAction.javaClass.superclass.kotlin
                    }
                    .map { (action, clazz) ->
                        val name = clazz.java.declaredFields.map { it.name }.firstOrNull()
                        // An action whose superclass declares no fields, or holds no String in
                        // them, becomes null and is dropped before the sublist search.
                        val value = if (name == null) {
                            null
                        } else {
                            clazz.java.declaredFields
                                .map {
                                    it.isAccessible = true
                                    it
                                }
                                .map { it.get(action) }
                                .filterIsInstance<String>()
                                .firstOrNull()
                        }

                        if (name == null || value == null) {
                            null
                        } else {
                            ReflectionAction(name, value)
                        }
                    }
                    .filterNotNull()
                    .let { Collections.indexOfSubList(it, CHRONOMETER_REFLECTION_ACTIONS) } >= 0
            } catch (t: Throwable) {
                logError(t)
                return false
            }
        }

        /**
         * Four alternatives are tried at each position, in this order: a number starting with "+",
         * a parenthesized group followed by digits, hyphen or space separated digit groups, and a
         * run of 10 to 13 digits. For example, "5551234567" fails the first three at position 0
         * and matches whole through the last alternative.
         */
        private val PHONE_REGEX = Regex(
            pattern = """(\+([0-9]{1,3})?(\s|-|\(|\))?([0-9]{1,3})(\s|-|\(|\)|\.)?([0-9]{1,3})(\s|-|\(|\))?([0-9]{1,3})(\s|-|\(|\)|\.)?([0-9]{1,3})(((\s|-|\(|\)|\.)?([0-9]{1,3}))?(\s|-|\(|\)|\.)?([0-9]{1,3}))?(\s?([0-9]{1,3})?))|(\([0-9]{1,3}\)(\s|-)?[0-9]{1,3}(\s|-)?[0-9]{3,5})|(([0-9]{1,3}\s|-){2,3}([0-9]{1,3}|[0-9]{5})(\s?([0-9]{1,3})?))|(([0-9]{10,13})\s?([0-9]{1,3})?)"""
        )

        /**
         * Order matters: hasChronometerActions searches for this exact list as a contiguous
         * sublist, so setBase, setFormat and setStarted must be adjacent and in this order.
         */
        private val CHRONOMETER_REFLECTION_ACTIONS = listOf(
            ReflectionAction("methodName", "setBase"),
            ReflectionAction("methodName", "setFormat"),
            ReflectionAction("methodName", "setStarted")
        )
    }
}
