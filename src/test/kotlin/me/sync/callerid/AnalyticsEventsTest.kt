/*
 * Checks the analytics queue by reading the SDK's SQLite files directly rather than through the
 * SDK. The stub server's user config is first edited so the limits are small. The SDK then starts
 * without a network, and events are counted in the events database as they appear. A stale row is
 * inserted by hand before the network comes up, and the single batch the stub server gets shows
 * which rows the limits kept.
 */
package me.sync.callerid

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import me.sync.callerid.sdk.CidSetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * J12: the SDK's events (opening its setup screen, the daily status event) are stored in the
 * events database until a network is up, then sent in one batch to the analytics server and
 * deleted; a row older than analytics_max_time and the rows past analytics_max_count are dropped.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEventsTest {

    @Test
    fun eventsStoredSentAndDeleted() {
        SdkHost.server.userConfig = SdkHost.server.userConfig.replace(
            "\"sdk_config\": {", "\"sdk_config\": {\"analytics_max_count\": 2, \"analytics_max_time\": 3600,"
        )
        SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        // Waiting until the main SDK database holds the config means the limits are in force
        // before any event is made.
        assertTrue(SdkHost.waitUntil { count("me.sync.caller_id_sdk.db", "ad_unit") > 0 }) // config stored

        // Taking the setup activity through its whole lifecycle produces the two setup events
        // checked at the end.
        Robolectric.buildActivity(CidSetupActivity::class.java).setup().pause().stop().destroy()
        assertTrue(SdkHost.waitUntil { count(EVENTS_DB, "event") == 2 })
        // This advances Robolectric's main-looper clock rather than sleeping, so the delayed daily
        // event is posted at once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS) // the daily event follows init by 3 s
        assertTrue(SdkHost.waitUntil { count(EVENTS_DB, "event") == 3 })
        // A row kept from an earlier run, two hours old.
        db(EVENTS_DB, SQLiteDatabase.OPEN_READWRITE).use {
            // Seconds since the epoch minus two hours; both the JSON and the column hold seconds.
            val ts = System.currentTimeMillis() / 1000 - 7200
            it.insert("event", null, ContentValues().apply {
                put("event", """{"name":"sdk_disabled","group":"sdk_disabled","timestamp":$ts}""")
                put("timestamp", ts)
            })
        }
        // With no network yet, nothing has been sent.
        assertEquals(0, SdkHost.server.analyticsBatches.size)

        SdkHost.connectNetwork()
        assertTrue(SdkHost.waitUntil { SdkHost.server.analyticsBatches.isNotEmpty() && count(EVENTS_DB, "event") == 0 })
        // Of the four queued rows, the stale one goes by age and the limit of two keeps the two
        // setup events, all in one batch.
        assertEquals(1, SdkHost.server.analyticsBatches.size)
        // The count limit keeps the earliest rows: the daily event, tracked last, is dropped.
        assertEquals(setOf("setup_flow_started", "setup_flow_started_first_time"),
            SdkHost.server.analyticsEvents.map { it["name"].asString }.toSet())
    }

    /**
     * Opens a database by its path under the app's database directory; callers close it through
     * use.
     */
    private fun db(name: String, flags: Int): SQLiteDatabase =
        SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(name).path, null, flags)

    /**
     * Yields 0 while the file is missing or the query throws, so waitUntil can poll from before
     * the SDK creates the database.
     */
    private fun count(name: String, table: String): Int =
        if (!RuntimeEnvironment.getApplication().getDatabasePath(name).exists()) 0
        else runCatching { // until Room has created the table
            db(name, SQLiteDatabase.OPEN_READONLY).use { DatabaseUtils.queryNumEntries(it, table).toInt() }
        }.getOrDefault(0)

    private companion object {
        const val EVENTS_DB = "me.sync.caller_id_sdk_analytics.db"
    }
}
