package me.sync.callerid

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidCallStateReceiver
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.SuggestNameResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/**
 * J14: the phone rings; the SDK's receiver starts the call-state service, which follows the call
 * state, shows the caller view over other apps with the name the backend knows, and at the end of
 * the call stops and opens the after-call screen.
 */
@RunWith(RobolectricTestRunner::class)
class CallStateServiceTest {

    @Test
    fun ringingCallShowsCallerView() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*PermissionsChecker.PermissionConstants.getAllPermissions(), Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        assertEquals(SuggestNameResult.Success, SdkHost.await { sdk.suggestName(NUMBER, "Ann Caller") })

        // The system's phone-state broadcast for a ringing call reaches the SDK's receiver.
        CidCallStateReceiver().onReceive(
            app,
            Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER),
        )
        val start = shadowOf(app).nextStartedService
        assertEquals(CidCallStateService::class.java.name, start.component?.className)
        val service = Robolectric.buildService(CidCallStateService::class.java, start).create().startCommand(0, 1).get()
        ShadowLooper.idleMainLooper()
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER)

        val deadline = System.currentTimeMillis() + 20_000
        while (callerName() != "Ann Caller" && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertEquals("Ann Caller", callerName())

        // The caller hangs up: the caller view goes, the service stops and the after-call screen opens.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        var afterCall: Intent? = null
        while (afterCall == null && System.currentTimeMillis() < deadline + 10_000) {
            ShadowLooper.idleMainLooper()
            afterCall = shadowOf(app).nextStartedActivity
            Thread.sleep(50)
        }
        assertEquals(CidAfterCallActivity::class.java.name, afterCall?.component?.className)
        assertNull(callerName())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    private fun callerName(): String? =
        (ShadowDialog.getLatestDialog() as? ActivityHost)?.takeIf { it.isShowing }?.nameText?.text?.toString()

    private companion object {
        const val NUMBER = "+14155552671"
    }
}
