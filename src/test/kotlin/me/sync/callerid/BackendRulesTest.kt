/*
 * Runs the SDK's public calls against the stub server in one ordered sequence, each step relying
 * on the state the last one left. The order is: privacy refused and then accepted, unregistered,
 * registered, then sessions lost through server resets. The local helper sent counts recorded
 * requests by path substring. This shows which refusals happen locally and which answers come from
 * the lookup cache.
 */
package me.sync.callerid

import me.sync.caller_id_sdk.publics.CallerIdActionTrigger.Search
import me.sync.callerid.sdk.HasCallerIdResult
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2-J4 rules and error paths: privacy gate, calls before register, bad input, the lookup cache, a lost session. */
@RunWith(RobolectricTestRunner::class)
class BackendRulesTest {

    @Test
    fun backendRulesAndErrors() {
        // Starting with privacy not accepted makes the first lookup stop at the privacy gate.
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(false) }
        val server = SdkHost.server
        val number = "+447911123456"
        // Counts by substring, so "caller_id" also matches "caller_id/caller_id" and
        // "has_caller_id"; zero for it means none of these went out.
        fun sent(endpoint: String) = server.calls.count { endpoint in it.path }

        // Lookups wait for the host's privacy acceptance.
        assertEquals(CallerIdResult.ErrorPrivacyPolicyNotAccepted, SdkHost.await { sdk.getCallerId(number, Search) })
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)

        // Before register: each call is refused locally (registration is checked before the name).
        assertEquals(CallerIdResult.ErrorNotRegistered, SdkHost.await { sdk.getCallerId(number, Search) })
        assertTrue(SdkHost.await { sdk.hasCallerId(number) } is HasCallerIdResult.Error)
        assertEquals(ReportResult.ErrorNotRegistered, SdkHost.await { sdk.reportSpam(number) })
        assertEquals(SuggestNameResult.ErrorNotRegistered, SdkHost.await { sdk.suggestName(number, " ") })
        // Unregistering while not registered still reports Success.
        assertEquals(UnregisterResult.Success, SdkHost.await { sdk.unregister(false, removeGoogleToken = false) })
        assertEquals(0, sent("caller_id"))

        // Registered: a number that does not parse and a blank name are refused before any request.
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        // "12" is too short to parse as a phone number.
        assertEquals(CallerIdResult.InvalidPhoneNumber, SdkHost.await { sdk.getCallerId("12", Search) })
        assertEquals(ReportResult.InvalidPhoneNumber, SdkHost.await { sdk.reportSpam("12") })
        assertEquals(SuggestNameResult.EmptyName, SdkHost.await { sdk.suggestName(number, " ") })
        assertEquals(0, sent("caller_id"))

        // The server's "not found" is cached: asked again, hasCallerId and getCallerId don't go out,
        // and the user's own later report is merged into the cached answer.
        assertEquals(CallerIdResult.NotFound, SdkHost.await { sdk.getCallerId(number, Search) })
        assertFalse((SdkHost.await { sdk.hasCallerId(number) } as HasCallerIdResult.Success).hasCallerId)
        assertEquals(ReportResult.Success, SdkHost.await { sdk.reportSpam(number) })
        val merged = SdkHost.await { sdk.getCallerId(number, Search) } as CallerIdResult.Success
        // The merged entry has no name, the user's own spam flag set and a spam count still at 0.
        assertEquals(listOf(null, true, 0), listOf(merged.name, merged.reportedAsSpam, merged.spamCount))
        assertEquals(listOf(1, 0), listOf(sent("caller_id/caller_id"), sent("has_caller_id")))

        // The backend forgets the session: the lookup fails and the rejected token is dropped.
        server.reset()
        // A different number keeps the cache from answering, so the request reaches the server
        // that has forgotten the session.
        assertTrue(SdkHost.await { sdk.getCallerId("+447400123456", Search) } is CallerIdResult.Error)
        assertFalse(sdk.isRegistered())

        // Unregister without clearing on error reports the server's refusal.
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        // Resetting again after a fresh register makes the unregister request meet the same lost
        // session.
        server.reset()
        assertEquals(UnregisterResult.FailedToUnregister, SdkHost.await { sdk.unregister(false, removeGoogleToken = false) })
    }
}
