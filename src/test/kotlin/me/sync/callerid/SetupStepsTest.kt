/*
 * Edits the stub server's user config before start, so the game setup opens in steps mode with a
 * picture-in-picture help popup. It then clicks through the steps screen and checks Unity's
 * messages. Telephony and picture-in-picture are declared, the config fetch is awaited and the
 * user registered before the setup opens. The local shown and click helpers read visibility by id
 * and idle after each click, so every check sees the click's effects.
 */
package me.sync.callerid

import android.app.Activity
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.ViewFlipper
import com.unity3d.player.UnityPlayer
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupActivity
import me.sync.callerid.sdk.CidSetupPopupActivity
import me.sync.sdkcallerid.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/**
 * J8, Steps mode: the backend's config ("main_screen_ui_mode": "steps") opens the game setup on the
 * three-step screen; claiming step 1, granting the base permissions and then the overlay (its
 * picture-in-picture help popup open meanwhile) makes step 2 claimable; Unity hears each claim.
 */
@RunWith(RobolectricTestRunner::class)
class SetupStepsTest {

    @Test
    fun stepsScreenAdvancesOnOverlayGrant() {
        // The keys are spliced in right after the opening of sdk_config, so this relies on that
        // exact text in the shipped config. It runs before start so the first fetch already
        // returns steps mode.
        SdkHost.server.userConfig = SdkHost.server.userConfig.replace("\"sdk_config\": {", "\"sdk_config\": {" +
            "\"main_screen_ui_mode\": \"steps\", \"permissions_overlay_mode\": \"picture_in_picture\", " +
            "\"permissions_overlay_trigger\": {\"show_on_continue_clicked\": false},")
        val sdk = SdkHost.start { withApplicationType(CidApplicationType.Game).withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // Waits for the SDK's first config request so the setup reads the edited config.
        while (SdkHost.server.calls.none { it.path.endsWith("get_user_config") }) ShadowLooper.idleMainLooper()
        SetupScreens.idle()
        SdkHost.await { sdk.register("google-token") }

        val (_, setup) = SetupScreens.open(CidGameSetupActivity::class.java)
        val screen = setup.get()
        val flipper = screen.findViewById<ViewFlipper>(R.id.viewFlipper)
        fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
        fun click(id: Int) = screen.findViewById<View>(id).performClick().also { SetupScreens.idle() }
        assertEquals(R.id.cid_privacy_policy_screen, flipper.currentView.id)
        // Before claiming, only the claim button shows and Next stays hidden.
        assertTrue(shown(R.id.tvClaim1) && !shown(R.id.tvNext))
        click(R.id.tvClaim1)
        assertTrue(shown(R.id.ivCheck1) && shown(R.id.tvNext))
        click(R.id.llGetCoins)
        click(R.id.tvNext)
        SetupScreens.grantRequested(screen)
        // Granting the base permissions moves the flipper to the draw-on-top step.
        assertEquals(R.id.cid_draw_on_top_screen, flipper.currentView.id)
        click(R.id.cid_turn_on_on_top_permission_btn)
        val settings = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        // Two seconds of main-looper time let the delayed popup start happen. The popup is then
        // built from the recorded intent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val popup = Robolectric.buildActivity(CidSetupPopupActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertTrue(popup.isInPictureInPictureMode && !popup.isFinishing)
        assertTrue(popup.findViewById<View>(R.id.cid_pip_image) != null)

        // Step 2 cannot be claimed while the overlay is still denied.
        assertFalse(shown(R.id.tvClaim2))
        // The overlay is allowed before RESULT_OK is delivered, so the screen finds it granted.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null)
        SetupScreens.idle()
        // Handling the overlay result also finishes the help popup.
        assertTrue(popup.isFinishing)
        assertTrue(shown(R.id.tvClaim2) && !shown(R.id.tvStep2))
        click(R.id.tvClaim2)
        assertTrue(shown(R.id.ivCheck2))
        // Each claim sends OnStepCompleted with its step number, in click order.
        assertEquals(listOf("OnStepCompleted(1)", "OnStepCompleted(2)"),
            UnityPlayer.getSentMessages().map { "${it.method}(${it.message})" })
    }
}
