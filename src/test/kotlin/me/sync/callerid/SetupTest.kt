/*
 * Runs the setup screen twice under Robolectric and checks what the host receives each time.
 * SetupScreens.open builds ExampleActivity, takes the activity it started for a result and builds
 * that activity from the same intent. tapOn and grantRequested then act on the screen as a finger
 * and the system would, and deliverResult hands the finished screen's result code and data back to
 * the host. SDK state and the UnityPlayer messages carry over from the first run to the second, so
 * the two runs must go in this order.
 */
package me.sync.callerid

import android.app.Activity
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ViewFlipper
import me.sync.callerid.calls.activity.UpdateConsentActivity
import me.sync.callerid.sdk.CidPermissionActivity
import com.unity3d.player.UnityPlayer
import me.sync.callerid.sdk.CallerIdSdk.CidSetupResult
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.example.ExampleActivity
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/**
 * J8: a host opens the setup through CallerIdSdk.SetupLauncher; accepting, granting what it asks and
 * the overlay from the draw-on-top step ends in Success with the setup done, a back press in a second
 * run ends in Canceled. The answer-calls permission and consent screens open and close.
 */
@RunWith(RobolectricTestRunner::class)
class SetupTest {

    @Test
    fun setupSucceedsThenCancels() {
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // Registration is awaited before the setup opens, so the screen starts on a registered SDK
        // that is not yet set up.
        SdkHost.await { sdk.register("google-token") }
        assertFalse(sdk.isSetupDone())

        // open fails unless the host's first activity started for a result is CidSetupActivity;
        // the controller it returns has already gone through create, start and resume.
        val (host, setup) = SetupScreens.open(CidSetupActivity::class.java)
        val screen = setup.get()
        // The first page shows alone, and a finger on the Accept button's place reaches that button.
        val flipper = screen.findViewById<ViewFlipper>(R.id.viewFlipper)
        // isShown is false for any page the flipper hides, so the list holds only the ids of
        // visible pages.
        assertEquals(listOf(R.id.cid_privacy_policy_screen),
            (0 until flipper.childCount).map { flipper.getChildAt(it) }.filter { it.isShown }.map { it.id })
        // The tap goes in through the decor view, so a view drawn over the button would take it
        // instead.
        SetupScreens.tapOn(screen, R.id.cid_accept_button)
        SetupScreens.grantRequested(screen)
        // Then the draw-on-top step: its button opens the system overlay settings.
        assertEquals(R.id.cid_draw_on_top_screen, flipper.currentView.id)
        screen.findViewById<View>(R.id.cid_turn_on_on_top_permission_btn).performClick()
        // Reading nextStartedActivityForResult takes that intent off the shadow's queue; the same
        // intent is handed back below so Robolectric finds its request code.
        val settings = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        // Set before the result comes back, so the permission is in place when the screen handles
        // the return from settings.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null)
        SetupScreens.idle()
        SetupScreens.deliverResult(host, setup.get())
        assertEquals(CidSetupResult.Success, host.result)
        assertTrue(sdk.isSetupDone())
        assertTrue(sdk.areRequirementsMet().areMet)
        // The first controller is torn down before the second run builds a new host and screen.
        setup.pause().stop().destroy()

        val (host2, setup2) = SetupScreens.open(CidSetupActivity::class.java)
        @Suppress("DEPRECATION") setup2.get().onBackPressed()
        SetupScreens.deliverResult(host2, setup2.get())
        assertEquals(CidSetupResult.Canceled, host2.result)
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, one message per run, in run order.
        assertEquals(listOf("OnSetupResult(-1)", "OnSetupResult(0)"),
            UnityPlayer.getSentMessages().map { "${it.method}(${it.message})" })

        // The answer-calls permission screen asks, then closes; so does the consent screen.
        CidPermissionActivity.askAnswerCallsAndPostNotificationPermission(app, null, newTask = true)
        val ask = Robolectric.buildActivity(CidPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        SetupScreens.idle()
        SetupScreens.grantRequested(ask)
        assertTrue(ask.isFinishing)
        // Built with no intent, the consent screen has already finished by the end of setup().
        assertTrue(Robolectric.buildActivity(UpdateConsentActivity::class.java).setup().get().isFinishing)
    }
}

/** The host's side of the setup: opens it as ExampleActivity does, answers permission requests, returns the result. */
object SetupScreens {

    /**
     * Thirty rounds of draining the main looper with a 20 ms sleep between them give background
     * threads about 600 ms to post their results back, each of which the next round runs.
     */
    fun idle() = repeat(30) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

    /** Taps the screen where the view [id] shows, as a finger does: the touch goes to whatever is on top there. */
    fun tapOn(screen: Activity, id: Int) {
        val target = screen.findViewById<View>(id)
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        // The centre in window coordinates, which the decor view's touch dispatch uses: a 200 by
        // 80 button at (100, 400) is tapped at (200, 440).
        val x = at[0] + target.width / 2f
        val y = at[1] + target.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        idle()
    }

    fun <T : Activity> open(expected: Class<T>): Pair<ExampleActivity, ActivityController<T>> {
        // The host must start an activity for a result during setup(), or the next line throws on
        // a null request.
        val host = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(expected.name, intent.component?.className)
        // Built from the very intent the host started, so the screen's getIntent() is the one
        // deliverResult hands back to the host.
        return host to Robolectric.buildActivity(expected, intent).setup().also { idle() }
    }

    /** Grants what the screen last asked for and answers its request as the system would. */
    fun grantRequested(screen: Activity) {
        // The screen must have asked already: with no request, lastRequestedPermission is null and
        // the next line throws.
        val request = shadowOf(screen).lastRequestedPermission
        // Granting in the shadow first makes later checkSelfPermission calls agree with the grant
        // results passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
    }

    fun deliverResult(host: ExampleActivity, screen: Activity) {
        assertTrue(screen.isFinishing)
        // screen.intent is the intent the host started for a result, which lets Robolectric match
        // it to the host's request code.
        shadowOf(host).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}
