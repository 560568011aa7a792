package me.sync.callerid

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Website
import android.provider.ContactsContract.Data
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
import org.robolectric.Robolectric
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
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        SdkHost.connectNetwork()
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        val workManager = WorkManager.getInstance(app)

        workManager.enqueue(OneTimeWorkRequest.from(SendContactsWorker::class.java))
        assertTrue(SdkHost.waitUntil { SdkHost.server.contactUploads.isNotEmpty() })
        // Bob has neither a number nor an email, so only Ann is sent.
        assertEquals(listOf("Ann Lee"), SdkHost.server.contactUploads.single().contacts.map { it.name })
        assertEquals("Ann Lee", SdkHost.server.lookup("+1 650 555 0101")?.name)

        assertEquals(WorkInfo.State.ENQUEUED,
            workManager.getWorkInfosForUniqueWork(UpdateAdUnitsWorker.TAG).get().single().state)
        val defaults = listOf("stub-native-after-call", "stub-banner-after-call", "stub-inline-banner-after-sms")
        assertTrue(SdkHost.waitUntil { storedAdUnits() == defaults })
        SdkHost.server.userConfig = """{"error_code": 0, "sdk_config": {"units": [
            {"ad_unit_id": "new-native", "type": "after_call", "is_native": true, "is_inline": false}]}}"""
        val refresh = OneTimeWorkRequest.from(UpdateAdUnitsWorker::class.java)
        workManager.enqueue(refresh)
        assertTrue(SdkHost.waitUntil { workManager.getWorkInfoById(refresh.id).get()?.state == WorkInfo.State.SUCCEEDED })
        assertEquals(listOf("new-native"), storedAdUnits())
    }

    private fun storedAdUnits(): List<String> = runCatching {
        val path = RuntimeEnvironment.getApplication().getDatabasePath("me.sync.caller_id_sdk.db").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT ad_unit_id FROM ad_unit ORDER BY _id", null).use { c ->
                List(c.count) { c.moveToNext(); c.getString(0) }
            }
        }
    }.getOrDefault(emptyList())

    /** The device address book: Ann Lee with a number and an email; Bob with only a website. */
    class AddressBook : ContentProvider() {
        private val rows = listOf(
            row(1, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "+1 650-555-0101"),
            row(1, "Ann Lee", Email.CONTENT_ITEM_TYPE, "ann@example.com"),
            row(2, "Bob", Website.CONTENT_ITEM_TYPE, "example.com"),
        )

        private fun row(id: Long, name: String, kind: String, value: String) = mapOf(
            Data.CONTACT_ID to id, Data.LOOKUP_KEY to "key$id", Data.DISPLAY_NAME_PRIMARY to name,
            Data.MIMETYPE to kind, Data.DATA1 to value,
        )

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { r -> addRow(projection!!.map { r[it] }) } }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
