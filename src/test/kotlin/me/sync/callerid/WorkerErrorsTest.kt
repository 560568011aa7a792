/*
 * Runs the SDK's background workers against SdkHost's server and checks that each failure leaves
 * stored data as it was. The phases must keep their order: contacts first, before and after
 * registration; top spammers next, using the user registered there; then ad units, after swapping
 * the server's config for an error; analytics last, because it stops the shared server. run
 * enqueues one worker and waits for it, and the query helpers read the SDK's SQLite files
 * directly.
 */
package me.sync.callerid

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import me.sync.callerid.ads.domain.UpdateAdUnitsWorker
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.internal.analytics.domain.SendEventsWorker
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * The error paths of the background workers: the contacts upload without a registered user or
 * without READ_CONTACTS, a top-spammers file whose signature fails, the ad-unit refresh answered
 * with an error code, and the analytics upload with the server down.
 */
@RunWith(RobolectricTestRunner::class)
class WorkerErrorsTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(app)

    @Test
    fun workersKeepStateOnErrors() {
        // One contact with a phone number, so the contacts upload would have data to send if it
        // ran.
        TestContactsProvider.install().add(1, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "+1 650-555-0101")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        ShadowSettings.setCanDrawOverlays(true)
        SdkHost.connectNetwork()
        // No throttling between analytics uploads, so the last one below is really tried.
        SdkHost.server.userConfig = SdkHost.server.userConfig.replace("\"sdk_config\": {", "\"sdk_config\": {\"analytics_frequency\": 0,")
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true).withTopSpammersFeature() }
        sdk.getUserSettingsRepository().editor().setBlockTopSpammers(true).edit()
        // The server's units in the order they are expected to be stored, which storedAdUnits
        // reads back by _id.
        val defaults = listOf("stub-native-after-call", "stub-banner-after-call", "stub-inline-banner-after-sms")
        assertTrue(SdkHost.waitUntil { storedAdUnits() == defaults })

        // Contacts: before registration there is nothing to send; the upload ends without a request.
        assertEquals(WorkInfo.State.SUCCEEDED, run(SendContactsWorker::class.java).state)
        assertFalse(SdkHost.server.calls.any { it.path.endsWith("send_contacts") })
        // Registered, but the contacts permission was taken back: still nothing is sent.
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        assertEquals(WorkInfo.State.SUCCEEDED, run(SendContactsWorker::class.java).state)
        assertTrue(SdkHost.server.contactUploads.isEmpty())

        // Top spammers: a file whose signature does not verify leaves the database as it was (empty).
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS) // the download needs it
        assertEquals(ReportResult.Success, SdkHost.await { sdk.reportSpam(SPAMMER) })
        // Requests made so far, so that exactly one more download can be counted below.
        val asked = topSpammerRequests()
        SdkHost.server.corruptTopSpammersFiles = true
        // get() blocks until the cancellation has gone through.
        workManager.cancelUniqueWork(GetTopSpammerWorker.TAG).result.get() // the start's unregistered try, in backoff
        sdk.checkTopSpammers()
        // Any run of the unique work counts, since the cancelled one stays in the list as
        // CANCELLED.
        assertTrue(SdkHost.waitUntil { workManager.getWorkInfosForUniqueWork(GetTopSpammerWorker.TAG).get()
            .any { it.state == WorkInfo.State.SUCCEEDED } })
        // One download and no retry: if 2 requests were counted before, there must be 3 now.
        assertEquals(asked + 1, topSpammerRequests())
        // The rejected file added nothing, so the number is not a top spammer.
        assertFalse(SdkHost.await { sdk.blocker.isTopSpammer(SPAMMER) })

        // Ad units: an error answer to the refresh keeps the stored units, and the refresh is retried.
        SdkHost.server.userConfig = """{"error_code": 7, "error_description": "busy"}"""
        val refresh = run(UpdateAdUnitsWorker::class.java)
        // ENQUEUED after one attempt is how WorkManager shows a worker that asked to be retried.
        assertEquals(WorkInfo.State.ENQUEUED to 1, refresh.state to refresh.runAttemptCount)
        assertEquals(defaults, storedAdUnits())

        // Analytics: with the server down the new events stay stored for the next run, which is retried.
        SdkHost.server.stop() // last step: the shared server is not started again in this JVM
        // Taking the setup screen through its lifecycle records the setup events checked below;
        // SendEventsWorker then runs against the stopped server.
        Robolectric.buildActivity(CidSetupActivity::class.java).setup().pause().stop().destroy()
        assertTrue(SdkHost.waitUntil { workManager.getWorkInfosForUniqueWork(SendEventsWorker.TAG).get()
            .any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } })
        // containsAll, since other events may be stored as well.
        assertTrue(storedEventNames().containsAll(listOf("setup_flow_started", "setup_flow_started_first_time")))
    }

    /** Enqueues one run of [worker] and waits until it has finished or been put back for a retry. */
    private fun run(worker: Class<out androidx.work.ListenableWorker>): WorkInfo {
        val request = OneTimeWorkRequest.from(worker)
        workManager.enqueue(request)
        // The !! holds because the id was just enqueued; the waits below replace this first
        // reading.
        var info = workManager.getWorkInfoById(request.id).get()!!
        assertTrue(SdkHost.waitUntil {
            info = workManager.getWorkInfoById(request.id).get()!!
            // && binds tighter than ||: finished, or back in the queue after at least one attempt.
            info.state.isFinished || info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0
        })
        return info
    }

    /**
     * Any failure, such as a database or table not yet created, gives an empty list, which the
     * waits treat as not yet.
     */
    private fun query(db: String, sql: String): List<String> = runCatching {
        SQLiteDatabase.openDatabase(app.getDatabasePath(db).path, null, SQLiteDatabase.OPEN_READONLY).use {
            // Each step of List moves the cursor to the next row and reads its first column.
            it.rawQuery(sql, null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }
    }.getOrDefault(emptyList())

    private fun topSpammerRequests() = SdkHost.server.calls.count { it.path.endsWith("get_top_numbers/v2") }

    private fun storedAdUnits() = query("me.sync.caller_id_sdk.db", "SELECT ad_unit_id FROM ad_unit ORDER BY _id")

    private fun storedEventNames() = query("me.sync.caller_id_sdk_analytics.db", "SELECT event FROM event")
        .map { com.google.gson.JsonParser.parseString(it).asJsonObject["name"].asString }

    private companion object {
        const val SPAMMER = "+447911123122"
    }
}
