/*
 * Runs one ordered test of a contacts upload and an ad-unit refresh against the stub server. The
 * fake contacts, READ_CONTACTS and a connected network all come before SdkHost.start. Registration
 * comes before the upload. The ad-unit half reads the SDK's database straight through
 * storedAdUnits: it first waits for the shipped units, then swaps the server's user config and
 * runs the worker once by hand.
 */
package me.sync.callerid

import android.Manifest
import android.database.sqlite.SQLiteDatabase
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Website
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import me.sync.callerid.ads.domain.UpdateAdUnitsWorker
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.sdk.result.RegisterResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J16: a registered user's device contacts are uploaded by SendContactsWorker and then answer
 * lookups on the backend. Ad units: UpdateAdUnitsWorker (scheduled daily by init()) replaces the
 * stored units with the server's new ones.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsAndAdUnitsTest {

    @Test
    fun contactsUploadedAndAdUnitsReplaced() {
        val app = RuntimeEnvironment.getApplication()
        // The device address book: Ann Lee with a number and an email; Bob with only a website.
        TestContactsProvider.install().add(1, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "+1 650-555-0101")
            .add(1, "Ann Lee", Email.CONTENT_ITEM_TYPE, "ann@example.com").add(2, "Bob", Website.CONTENT_ITEM_TYPE, "example.com")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        SdkHost.connectNetwork()
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        val workManager = WorkManager.getInstance(app)

        workManager.enqueue(OneTimeWorkRequest.from(SendContactsWorker::class.java))
        // The upload is polled with waitUntil rather than asserted at once. waitUntil keeps the
        // main looper turning for up to 20 s.
        assertTrue(SdkHost.waitUntil { SdkHost.server.contactUploads.isNotEmpty() })
        // Bob has neither a number nor an email, so only Ann is sent.
        assertEquals(listOf("Ann Lee"), SdkHost.server.contactUploads.single().contacts.map { it.name })
        // The query spaces the number where the contact had dashes, so a match shows the number
        // was stored in a form that both spellings reach.
        assertEquals("Ann Lee", SdkHost.server.lookup("+1 650 555 0101")?.name)

        // init() must already have enqueued the unique work under UpdateAdUnitsWorker.TAG.
        // single() also fails if there is more than one entry.
        assertEquals(WorkInfo.State.ENQUEUED,
            workManager.getWorkInfosForUniqueWork(UpdateAdUnitsWorker.TAG).get().single().state)
        val defaults = listOf("stub-native-after-call", "stub-banner-after-call", "stub-inline-banner-after-sms")
        // storedAdUnits yields an empty list until the table exists, so this wait simply retries.
        assertTrue(SdkHost.waitUntil { storedAdUnits() == defaults })
        // With a single unit in the new config, the expected result shows the old three are
        // replaced, not appended to.
        SdkHost.server.userConfig = """{"error_code": 0, "sdk_config": {"units": [
            {"ad_unit_id": "new-native", "type": "after_call", "is_native": true, "is_inline": false}]}}"""
        val refresh = OneTimeWorkRequest.from(UpdateAdUnitsWorker::class.java)
        workManager.enqueue(refresh)
        // The wait is on this one-off request's id, because the unique periodic work returns to
        // ENQUEUED between runs.
        assertTrue(SdkHost.waitUntil { workManager.getWorkInfoById(refresh.id).get()?.state == WorkInfo.State.SUCCEEDED })
        assertEquals(listOf("new-native"), storedAdUnits())
    }

    /**
     * Opens the SDK's database file read-only and returns ad_unit_id values in _id order;
     * List(c.count) moves the cursor once per row. Any failure, such as a missing file or table,
     * gives an empty list.
     */
    private fun storedAdUnits(): List<String> = runCatching {
        val path = RuntimeEnvironment.getApplication().getDatabasePath("me.sync.caller_id_sdk.db").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT ad_unit_id FROM ad_unit ORDER BY _id", null).use { c ->
                List(c.count) { c.moveToNext(); c.getString(0) }
            }
        }
    }.getOrDefault(emptyList())
}
