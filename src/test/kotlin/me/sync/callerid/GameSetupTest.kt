/*
 * Walks the game-type setup twice and then a triggered launch in one test, checking each result
 * and the messages Unity received. State carries across the parts. The first pass grants
 * permissions and the overlay, so before the second pass they are revoked. The server's user
 * config is edited and then fetched again by registering. SetupScreens.open returns the launching
 * activity and the setup's controller, SetupScreens.deliverResult hands the result back, and tap
 * drives the setup's dialogs by fragment tag.
 */
package me.sync.callerid

import android.app.Activity
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.unity3d.player.UnityPlayer
import me.sync.callerid.sdk.CallerIdSdk.CidSetupResult
import me.sync.callerid.sdk.CallerIdSdk.SetupLauncher
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.SubtitleText
import me.sync.callerid.calls.setup.popup.dialog.view.HowToEnablePermissionDialogView
import me.sync.callerid.sdk.CidGameSetupActivity
import me.sync.callerid.sdk.CidSetupPopupActivity
import java.util.concurrent.TimeUnit
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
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
 * J8, game variant: with the shipped config the default game screen shows the host's subtitle and a
 * tap on Accept walks it to Success; then the backend's config opens the setup with the special-offer
 * dialog (the level-fail trigger with the loyal-club dialog); continuing, granting, the draw-on-top step with
 * its how-to popup and the overlay grant end at the result dialog, then Success; closing the
 * loyal-club dialog cancels. Unity hears the results.
 */
@RunWith(RobolectricTestRunner::class)
class GameSetupTest {

    /** Taps continue (or close) in the dialog the setup shows under [tag]. */
    private fun tap(screen: FragmentActivity, tag: String, viewId: Int, continueIt: Boolean = true) {
        // The cast throws if no dialog is shown under tag, so a wrong step fails here. A
        // ContinueDialogViews view offers continue and close, chosen by continueIt. Any other view
        // must be a ContinueButtonView, whose one button always continues.
        val dialog = screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        when (val view = dialog.requireDialog().findViewById<View>(viewId)) {
            is ContinueDialogViews -> if (continueIt) view.continueButton.performClick() else view.closeButton.performClick()
            else -> (view as ContinueButtonView).continueButton.performClick()
        }
        SetupScreens.idle()
    }

    @Test
    fun defaultScreenThenSpecialOfferThenLoyalClub() {
        val sdk = SdkHost.start { withApplicationType(CidApplicationType.Game).withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // Spins the main looper until the stub server has logged the SDK's first get_user_config
        // request, so the screens below see the shipped config.
        while (SdkHost.server.calls.none { it.path.endsWith("get_user_config") }) ShadowLooper.idleMainLooper()
        SetupScreens.idle()
        SdkHost.await { sdk.register("google-token") }
        // Lists a component of this app's package in the enabled-notification-listeners setting,
        // so notification access reads as granted for the whole test.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/a.Listener")

        // The shipped config: the default game screen, with the subtitle the host sets, walked to Success.
        sdk.setGameSetupConfig(CidGameSetupConfig(subtitleText = SubtitleText.EarnNumberOfCoins(777)))
        val (first, default) = SetupScreens.open(CidGameSetupActivity::class.java)
        val description = default.get().findViewById<View>(R.id.cid_custom_game_setup_description)
        assertTrue(description.isShown)
        assertEquals("Earn 777 coins", description.findViewById<TextView>(R.id.cid_game_setup_enable_caller_description).text.toString())
        SetupScreens.tapOn(default.get(), R.id.cid_accept_button)
        // Keeps the exact permissions that Accept asked for, so the second pass can revoke the
        // same set.
        val granted = shadowOf(default.get()).lastRequestedPermission.requestedPermissions
        SetupScreens.grantRequested(default.get())
        default.get().findViewById<View>(R.id.cid_turn_on_on_top_permission_btn).performClick()
        // The overlay is allowed before RESULT_OK is delivered, so the screen finds it granted
        // when it handles the result.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(default.get()).receiveResult(shadowOf(default.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        SetupScreens.idle()
        SetupScreens.deliverResult(first, default.get())
        assertEquals(CidSetupResult.Success, first.result)
        default.pause().stop().destroy()

        // Then the backend's config asks for the special offer (fetched again at registration); the user starts over.
        SdkHost.server.userConfig = SdkHost.server.userConfig.replace("\"sdk_config\": {", "\"sdk_config\": {" +
            "\"main_screen_ui_mode\": \"special_offer_dialog\", \"special_offer_time_minutes\": 30, " +
            "\"triggers\": [{\"type\": \"level_fail\", \"policy\": \"loyal_club_dialog\"}], " +
            "\"setup_result_dialog_config\": {\"show_setup_result_dialog\": true}, " +
            "\"permissions_overlay_mode\": \"animated_how_to\", \"permissions_overlay_trigger\": {\"show_on_continue_clicked\": true},")
        // The edited config takes effect only once this call fetches it again. Opening the setup
        // earlier would still show the default screen.
        SdkHost.await { sdk.register("google-token") }
        // Revokes the first pass's grants so the setup has to ask again. With the overlay off as
        // well, it stops on the draw-on-top step.
        shadowOf(app).denyPermissions(*granted)
        ShadowSettings.setCanDrawOverlays(false)
        val (host, setup) = SetupScreens.open(CidGameSetupActivity::class.java)
        tap(setup.get(), "cid-unity-special-offer-setup", R.id.cid_unity_special_offer_dialog_view)
        val screen = setup.get()
        SetupScreens.grantRequested(screen)
        // The draw-on-top step: the system settings open, and over them the how-to popup.
        assertEquals(R.id.cid_draw_on_top_screen, screen.findViewById<ViewFlipper>(R.id.viewFlipper).currentView.id)
        screen.findViewById<View>(R.id.cid_turn_on_on_top_permission_btn).performClick()
        val settings = shadowOf(screen).nextStartedActivityForResult.intent
        // Moves the paused clock 700 ms so the popup's delayed start has happened. Robolectric
        // only records started activities, so the popup is built here from the recorded intent;
        // another 400 ms lets it show its dialog.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS)
        val popup = Robolectric.buildActivity(CidSetupPopupActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        val howTo = popup.supportFragmentManager.findFragmentByTag("cid-setup-how-to-enable-permission") as DialogFragment
        assertTrue(howTo.requireDialog().findViewById<View>(R.id.cid_permission_dialog_view) is HowToEnablePermissionDialogView)
        ShadowSettings.setCanDrawOverlays(true)
        // The result answers the settings intent saved when the button was clicked, the request
        // the screen is waiting on.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null)
        SetupScreens.idle()
        // With show_setup_result_dialog on, the success dialog must be continued before the setup
        // finishes with Success.
        tap(setup.get(), "cid-setup-success-result", R.id.cid_dialog_view)
        SetupScreens.deliverResult(host, setup.get())
        assertEquals(CidSetupResult.Success, host.result)
        assertTrue(sdk.isSetupDone())
        assertTrue(sdk.areRequirementsMet().areMet)
        setup.pause().stop().destroy()

        // The level-fail launch type matches the config's trigger, whose policy shows the
        // loyal-club dialog.
        SetupLauncher.launchSetupForResultWithLaunchType(host, SetupLauncher.SETUP_LAUNCH_TYPE_LEVEL_FAIL, requestCode = 7)
        val loyal = Robolectric.buildActivity(CidGameSetupActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        SetupScreens.idle()
        tap(loyal, "cid-unity-loyal-club-setup", R.id.cid_unity_loyal_club_dialog_view, continueIt = false)
        assertTrue(loyal.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(loyal).resultCode)
        // -1 is Activity.RESULT_OK, once for each successful pass, and 0 is RESULT_CANCELED from
        // closing the loyal-club dialog.
        assertEquals(listOf("OnSetupResult(-1)", "OnSetupResult(-1)", "OnSetupResult(0)"),
            UnityPlayer.getSentMessages().map { "${it.method}(${it.message})" })
    }
}
