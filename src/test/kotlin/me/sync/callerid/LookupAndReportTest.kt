/*
 * Runs one registered SDK through a spam report, a name suggestion and lookups against the stub
 * server, then through an outgoing call that the call-state service follows. Reporting and
 * suggesting come before any lookup, and the event collector is started before the service so the
 * first event is not missed.
 */
package me.sync.callerid

import android.Manifest.permission.ANSWER_PHONE_CALLS
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_PHONE_NUMBERS
import android.Manifest.permission.READ_PHONE_STATE
import android.content.Intent
import android.telephony.TelephonyManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType
import me.sync.callerid.sdk.HasCallerIdResult
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J3, J4: a number reported as spam and given a name comes back from the lookup with both.
 * J10: a call the SDK follows is published on `events.observe()`.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
class LookupAndReportTest {

    @Test
    fun reportSuggestAndLookUp() {
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        val number = "+447911123456"

        // Looked up only after reporting: the lookup cache keeps a "not found" for seven days.
        assertEquals(ReportResult.Success, SdkHost.await { sdk.reportSpam(number) })
        // The spaces around the name are expected to be trimmed, since the lookup below returns it
        // without them.
        assertEquals(SuggestNameResult.Success, SdkHost.await { sdk.suggestName(number, " Bob Spammer ") })
        // The server receives the number without its plus sign: +447911123456 arrives as
        // 447911123456.
        assertEquals("447911123456", SdkHost.server.reports.single().phoneNumber)

        // hasCallerId asks the backend here (it only reads the lookup cache, and nothing is cached yet).
        assertTrue((SdkHost.await { sdk.hasCallerId(number) } as HasCallerIdResult.Success).hasCallerId)
        assertFalse((SdkHost.await { sdk.hasCallerId("+447400123456") } as HasCallerIdResult.Success).hasCallerId)

        val found = SdkHost.await { sdk.getCallerId(number, CallerIdActionTrigger.Search) } as CallerIdResult.Success
        // spamCount is 1 after one report. The name and suggestedName both carry the trimmed
        // suggestion.
        assertEquals(listOf("Bob Spammer", "Bob Spammer", true, 1),
            listOf(found.name, found.suggestedName, found.reportedAsSpam, found.spamCount))

        // J10: an outgoing call that the call-state service follows reaches the host's events.
        val events = CopyOnWriteArrayList<CidEvent>()
        // Unconfined starts collecting at once on this thread, so the subscription exists before
        // the service starts. The list is copy-on-write because the collector may add to it while
        // the test thread reads it.
        val observing = GlobalScope.launch(Dispatchers.Unconfined) { sdk.events.observe().collect { events += it } }
        val app = RuntimeEnvironment.getApplication()
        // The phone permissions are granted before the service starts, so it can follow the call
        // state.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, CALL_PHONE, READ_PHONE_NUMBERS, ANSWER_PHONE_CALLS)
        // The extras give the service the number and mark the call outgoing. create and
        // startCommand run its start path directly.
        Robolectric.buildService(CidCallStateService::class.java, Intent(app, CidCallStateService::class.java)
            .putExtra(BaseCallStateService.EXTRA_DETECTED_PHONE_NUMBER, "+14155552671")
            .putExtra(BaseCallStateService.EXTRA_IS_OUTGOING_CALL, true)).create().startCommand(0, 1)
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // The listener may be registered after startCommand returns, so the state change waits
        // until one exists; otherwise nothing would hear it.
        SdkHost.waitUntil { telephony.listener != null }
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "+14155552671")
        SdkHost.waitUntil { events.isNotEmpty() }
        // Cancelled before asserting so the GlobalScope collector does not outlive the test.
        observing.cancel()
        assertEquals(CidEvent(false, CidEventType.OnOutgoingCall), events.firstOrNull())
    }
}
