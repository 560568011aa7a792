/*
 * Checks that a rejected token leaves the SDK unregistered, that a good one registers exactly one
 * user on the stub server, and that unregistering clears the state.
 */
package me.sync.callerid

import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.UnregisterResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2: register with a Google token on the backend (a rejected one fails), then unregister. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @Test
    fun registerAndUnregister() {
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }

        // The failure is checked by type only; its contents are not compared.
        assertTrue(SdkHost.await { sdk.register("rejected-google-token") } is RegisterResult.Failure)
        assertFalse(sdk.isRegistered())

        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        assertTrue(sdk.isRegistered())
        // Exactly one user, so the rejected attempt left no record on the server.
        assertEquals(1, SdkHost.server.users.size)

        assertEquals(UnregisterResult.Success, SdkHost.await { sdk.unregister(removeGoogleToken = true) })
        assertFalse(sdk.isRegistered())
    }
}
