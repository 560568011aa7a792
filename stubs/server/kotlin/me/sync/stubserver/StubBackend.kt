// Stand-in for the caller-ID SDK's backend (not the real one): what the stub server stores and how
// it answers lookups from it. Numbers are matched by their digits only ("+1 415…" = "1415…").
package me.sync.stubserver

import com.google.gson.JsonObject
import java.util.UUID

/** A registered user; [sessionToken] is what the client sends back in its auth header. */
data class StubUser(
    val sessionToken: String,
    val googleToken: String,
    val tokenType: String?,
    val deviceId: String?,
    val appId: String?,
)

/** One report_spam request; [isSpam] false is a "not spam" report. */
data class SpamReport(
    val sessionToken: String,
    val phoneNumber: String,
    val isSpam: Boolean,
    val name: String?,
    val isPerson: Boolean?,
)

/** One update_caller_id request (a suggested name). */
data class NameSuggestion(
    val sessionToken: String,
    val phoneNumber: String,
    val oldName: String?,
    val name: String,
    val isPerson: Boolean?,
)

/** One contact of an upload, as the client sends it (its Contact has no serialized names: camelCase). */
data class UploadedContact(
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val phones: List<String>,
    val emails: List<String>,
) {
    val name: String? get() = listOf(firstName, middleName, lastName).filter { it.isNotBlank() }.joinToString(" ").ifBlank { null }
}

/** One contacts upload (sendContacts). */
data class ContactsUpload(
    val sessionToken: String,
    val deviceId: String?,
    val accessKey: String?,
    val deviceInfo: String?,
    val contacts: List<UploadedContact>,
)

/** One insert/ request (the user's own profile). */
data class UserProfile(val sessionToken: String, val name: String?, val email: String?, val phoneNumber: String?)

/** What the server knows about a number. */
data class CallerInfo(val phoneNumber: String, val name: String?, val spamCount: Int, val isBigSpammer: Boolean)

/** All stored state; every access holds the object's lock. */
internal class StubBackend {
    private val rejectedGoogleTokens = mutableSetOf<String>()
    val users = mutableListOf<StubUser>()
    val reports = mutableListOf<SpamReport>()
    val suggestions = mutableListOf<NameSuggestion>()
    val contactUploads = mutableListOf<ContactsUpload>()
    val profiles = mutableListOf<UserProfile>()
    val analyticsBatches = mutableListOf<JsonObject>()

    @Synchronized fun rejectGoogleToken(token: String) { rejectedGoogleTokens += token }

    /** A Google token starting with "rejected", or one a test marked, counts as refused by Google. */
    @Synchronized fun isRejected(googleToken: String) =
        googleToken.startsWith("rejected") || googleToken in rejectedGoogleTokens

    @Synchronized fun register(googleToken: String, tokenType: String?, deviceId: String?, appId: String?): StubUser =
        StubUser(UUID.randomUUID().toString(), googleToken, tokenType, deviceId, appId).also { users += it }

    @Synchronized fun user(sessionToken: String): StubUser? = users.firstOrNull { it.sessionToken == sessionToken }

    @Synchronized fun deleteUser(sessionToken: String) { users.removeAll { it.sessionToken == sessionToken } }

    @Synchronized fun <T> store(list: MutableList<T>, item: T) { list += item }

    @Synchronized fun <T> snapshot(list: List<T>): List<T> = list.toList()

    /**
     * Null when nothing is stored for the number. The spam count is the number of users whose latest
     * report on it says spam; the name is the latest suggested name, else the latest name given with a
     * report, else a name from uploaded contacts (latest upload first), else an inserted profile's.
     */
    @Synchronized fun lookup(phoneNumber: String): CallerInfo? {
        val key = digits(phoneNumber)
        val numberReports = reports.filter { digits(it.phoneNumber) == key }
        val name = suggestions.lastOrNull { digits(it.phoneNumber) == key }?.name
            ?: numberReports.lastOrNull { it.name != null }?.name
            ?: contactUploads.asReversed().asSequence().flatMap { it.contacts }
                .firstOrNull { c -> c.name != null && c.phones.any { digits(it) == key } }?.name
            ?: profiles.lastOrNull { it.name != null && it.phoneNumber != null && digits(it.phoneNumber) == key }?.name
        if (numberReports.isEmpty() && name == null) return null
        val spamCount = numberReports.groupBy { it.sessionToken }.values.count { it.last().isSpam }
        return CallerInfo(key, name, spamCount, spamCount >= BIG_SPAMMER_REPORTS)
    }

    /** Every number that at least one user reports as spam, most reported first. */
    @Synchronized fun topSpammers(): List<CallerInfo> =
        reports.map { digits(it.phoneNumber) }.distinct().mapNotNull { lookup(it) }
            .filter { it.spamCount > 0 }.sortedByDescending { it.spamCount }

    @Synchronized fun clear() {
        listOf(rejectedGoogleTokens, users, reports, suggestions, contactUploads, profiles, analyticsBatches)
            .forEach { it.clear() }
    }

    companion object {
        /** Spam reports from this many users make a number a "big spammer". */
        const val BIG_SPAMMER_REPORTS = 3

        fun digits(phoneNumber: String) = phoneNumber.filter { it.isDigit() }
    }
}
