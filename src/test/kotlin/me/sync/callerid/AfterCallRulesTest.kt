/*
 * A single test plays one scenario, in order, through one SDK. A host rule records every question
 * in asked and refuses only the refused number, and the user registers before any step. SMS
 * broadcasts and TestPhone call states then drive the SDK, and each step checks which activity
 * started or which notification was posted. Later steps depend on the block list, blocker mode and
 * asked left by earlier ones. opened, next and settle read Robolectric's queue of started
 * activities and consume what they read.
 */
package me.sync.callerid

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.settings.CidAfterCallRule
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * The rules and branches J6 and J7 rest on: after-SMS switched off in the user settings keeps the SMS screen
 * closed; a host after-call rule that refuses a number keeps the screen closed for it, while an outgoing call to
 * another number gets the outgoing variant; a number on the block list that rings gives the block notification
 * by default and, in the AfterCall blocker mode, the blocked variant of the screen, unless the rule refuses it
 * (then nothing at all).
 */
@RunWith(RobolectricTestRunner::class)
class AfterCallRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The rule tells these three numbers apart: allowed passes it, refused is turned down, and
     * blocked is put on the block list.
     */
    private val allowed = "+14155552671"
    private val refused = "+14155550123"
    private val blocked = "+14155550199"

    @Test
    fun rulesAndVariants() {
        // Grants every permission the SDK's checker lists, then the notification and SMS
        // permissions that the steps below need.
        shadowOf(app).grantPermissions(*PermissionsChecker.PermissionConstants.allPermissions)
        shadowOf(app).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECEIVE_SMS, Manifest.permission.BROADCAST_SMS,
        )
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // (number, isIncoming, isBlockedIncomingCall) of each question put to the host's rule.
        val asked = Collections.synchronizedList(mutableListOf<Triple<String, Boolean, Boolean>>())
        val sdk = SdkHost.start {
            withPrivacyPolicyAndTermsOfServiceAccepted(true).withAfterCallRule(object : CidAfterCallRule {
                override fun shouldShowAfterCall(
                    phoneNumber: String, isIncoming: Boolean, isAddressBook: Boolean, isBlocked: Boolean,
                    isBlockedIncomingCall: Boolean,
                ): Boolean {
                    asked += Triple(phoneNumber, isIncoming, isBlockedIncomingCall)
                    // Only refused is turned down; blocked passes, which is why it gets a screen
                    // in AfterCall mode.
                    return phoneNumber != refused
                }
            })
        }
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })

        // After-SMS off in the user settings: an SMS opens nothing; switched back on, the same SMS opens the screen.
        sdk.getUserSettingsRepository().afterSmsEnabled = false
        // RECEIVE_SMS is passed as the receiver permission, so only receivers holding it, as
        // granted above, get the broadcast.
        app.sendBroadcast(TestPhone.smsReceived(allowed, "Hello"), Manifest.permission.RECEIVE_SMS)
        settle()
        // opened pops started intents until one matches; if none does, it drains the whole queue
        // and returns null, so later checks start clean.
        assertNull(opened(CidAfterSmsActivity::class.java))
        sdk.getUserSettingsRepository().afterSmsEnabled = true
        app.sendBroadcast(TestPhone.smsReceived(allowed, "Hello"), Manifest.permission.RECEIVE_SMS)
        next(CidAfterSmsActivity::class.java)

        // The host's rule refuses this number: its answered call ends with no screen.
        TestPhone.call(refused, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)
        settle()
        assertNull(opened(CidAfterCallActivity::class.java))
        // The rule was asked about this number, so the missing screen comes from its refusal, not
        // from a path that never asked.
        assertTrue(asked.any { it.first == refused })

        // An outgoing call to another number: the rule is asked about an outgoing call, the screen says so.
        TestPhone.call(allowed, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)
        // Robolectric only records started intents, so the screen is built from next's intent and
        // set up by hand.
        val outgoing = Robolectric.buildActivity(CidAfterCallActivity::class.java, next(CidAfterCallActivity::class.java)).setup().get()
        val state = outgoing.findViewById<View>(R.id.cid_after_call_content).findViewById<TextView>(R.id.cid_call_state_text)
        // The state text is filled asynchronously; the under-a-minute message is expected for a
        // call that ends at once.
        assertTrue(SdkHost.waitUntil { state.text.toString() == app.getString(R.string.cid_outgoing_call_less_than_a_minute_message) })
        // false, false: an outgoing call, not a blocked incoming one.
        assertTrue(Triple(allowed, false, false) in asked)

        // A number on the block list rings: in the default Notification mode the user gets the block notification.
        SdkHost.await { sdk.blockListRepository.block(blocked) }
        // The block above was awaited, so this ring finds the number on the list; only the ringing
        // state is sent here, and idle follows after the notification check.
        TestPhone.line(blocked, TelephonyManager.CALL_STATE_RINGING)
        val title = app.getString(R.string.cid_phone_blocked_notification)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The block notification is recognised by its title, which comes from the SDK's string
        // resource.
        assertTrue(SdkHost.waitUntil { notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == title } })
        assertNull(opened(CidAfterCallActivity::class.java))
        TestPhone.call(blocked, TelephonyManager.CALL_STATE_IDLE)
        settle()
        // This is not asserted; it only consumes whatever the ended call started, so the AfterCall
        // step begins with an empty queue.
        opened(CidAfterCallActivity::class.java)

        // In AfterCall mode it opens the blocked variant instead, the rule asked about a blocked incoming call.
        sdk.setBlockerContactsAfterCallMode(CallerIdSdk.CidBlockerContactsAfterCallMode.AfterCall)
        TestPhone.line(blocked, TelephonyManager.CALL_STATE_RINGING)
        val screen = Robolectric.buildActivity(CidAfterCallActivity::class.java, next(CidAfterCallActivity::class.java)).setup().get()
        val icon = screen.findViewById<View>(R.id.cid_after_call_content).findViewById<ImageView>(R.id.cid_call_state_image)
        // The shown drawable is identified through the icon's tag, which must hold the drawable's
        // resource id.
        assertTrue(SdkHost.waitUntil { icon.tag == R.drawable.cid_ic_incoming_call_blocked })
        // true, true: the rule was asked at ring time about a blocked incoming call.
        assertTrue(Triple(blocked, true, true) in asked)
        TestPhone.call(blocked, TelephonyManager.CALL_STATE_IDLE)
        settle()
        opened(CidAfterCallActivity::class.java)

        // A listed number the rule refuses: in AfterCall mode it gets neither the screen nor a notification.
        SdkHost.await { sdk.blockListRepository.block(refused) }
        TestPhone.line(refused, TelephonyManager.CALL_STATE_RINGING)
        // Waiting on asked proves the ring reached the rule before the checks for absence run.
        assertTrue(SdkHost.waitUntil { Triple(refused, true, true) in asked })
        settle()
        TestPhone.call(refused, TelephonyManager.CALL_STATE_IDLE)
        settle()
        assertNull(opened(CidAfterCallActivity::class.java))
        // There is still one block notification, the one from the Notification-mode step, so the
        // refused ring added none.
        assertEquals(1, notifications.allNotifications.count { it.extras.getString(Notification.EXTRA_TITLE) == title })
    }

    /** The first started activity of [screen] not yet taken, dropping the others before it. */
    private fun opened(screen: Class<*>): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }

    /** Waits for [screen] to open (after the ad wait). */
    private fun next(screen: Class<*>): Intent {
        // Runs up to 100 rounds, each advancing the main looper 500 ms and sleeping 100 ms of real
        // time for background work.
        repeat(100) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            // Returns from next as soon as opened finds the screen; intents for other screens are
            // dropped on the way.
            opened(screen)?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("${screen.simpleName} did not open")
    }

    /** Gives a wrongly opened screen the time a right one takes. */
    private fun settle() = repeat(20) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); Thread.sleep(100) }
}
