package me.sync.callerid

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.telecom.Call
import android.telephony.TelephonyManager
import android.view.View
import me.sync.callerid.calls.flow.Loading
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowCall
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/**
 * J14: the phone rings; the SDK's receiver starts the call-state service, which follows the call
 * state, shows the caller view over other apps with the name the backend knows, and at the end of
 * the call stops and opens the after-call screen. A host's own InCallService starts it too, through
 * getInCallServiceDelegate().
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
        CidCallStateReceiver().onReceive(app, TestPhone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER))
        val start = shadowOf(app).nextStartedService
        assertEquals(CidCallStateService::class.java.name, start.component?.className)
        val service = Robolectric.buildService(CidCallStateService::class.java, start).create().startCommand(0, 1).get()
        ShadowLooper.idleMainLooper()
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER)

        assertEquals("Ann Caller", SdkHost.waitFor { callerName()?.takeIf { it == "Ann Caller" } } ?: callerName())
        // While a lookup is still running, the view shows its progress and the name from the number.
        val callerView = ShadowDialog.getLatestDialog() as ActivityHost
        callerView.viewModel!!.contactInfo.value = Loading(LoadingPayload("Unknown caller", CallType.Incoming))
        assertEquals(View.VISIBLE, callerView.contactImageProgress.visibility)
        assertEquals("Unknown caller", callerName())

        // The caller hangs up: the caller view goes, the service stops and the after-call screen opens.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        val afterCall = SdkHost.waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(CidAfterCallActivity::class.java.name, afterCall?.component?.className)
        assertNull(callerName())
        assertTrue(shadowOf(service).isStoppedBySelf)

        // Without the call log, a host's own InCallService hands its calls to the SDK, which starts
        // the service for them.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG)
        val call = Shadow.newInstanceOf(Call::class.java)
        Shadow.extract<ShadowCall>(call).setDetails(
            CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", OTHER, null)).setState(Call.STATE_RINGING).build()
        )
        sdk.getInCallServiceDelegate().onCallAdded(call)
        val next = SdkHost.waitFor { shadowOf(app).nextStartedService }
        assertEquals(CidCallStateService::class.java.name, next?.component?.className)
        assertEquals(OTHER, next?.getStringExtra(BaseCallStateService.EXTRA_DETECTED_PHONE_NUMBER))
    }

    private fun callerName(): String? =
        (ShadowDialog.getLatestDialog() as? ActivityHost)?.takeIf { it.isShowing }?.nameText?.text?.toString()

    private companion object {
        const val NUMBER = "+14155552671"
        const val OTHER = "+14155550199"
    }
}
