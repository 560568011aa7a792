/*
 * A single test follows calls through the after-call screen. A spam report sets up the name and
 * count the screen shows. TestPhone plays call states, and nextAfterCall builds each screen from
 * its recorded intent. The first screen blocks the number, schedules a reminder whose intent is
 * delivered to CidReminderReceiver by hand, and is closed by dismissAfterCall. Six one-ring
 * callers follow, the last closed by switching the after-call screen off, which a final call
 * confirms.
 */
package me.sync.callerid

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidReminderReceiver
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * J6, J13: an answered call ends and the after-call screen shows the caller's name and spam reports; its block
 * tab blocks the number and a reminder set from it fires its notification; dismissAfterCall closes it; one-ring
 * calls from callers the backend knows show the missed-call variant with each name; setEnableAfterCall(false) closes the
 * screen that is shown, and then nothing opens.
 */
@RunWith(RobolectricTestRunner::class)
class AfterCallTest {

    private val app = RuntimeEnvironment.getApplication()
    private val number = "+14155552671"

    @Test
    fun callEndsThenAfterCallScreen() {
        // Grants all the SDK's permissions plus POST_NOTIFICATIONS, which the reminder
        // notification below needs.
        shadowOf(app).grantPermissions(*PermissionsChecker.PermissionConstants.allPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })
        // The screen's name and its count of 1 are expected to come from this single report.
        assertEquals(ReportResult.Success, SdkHost.await { sdk.reportSpam(number, true, "Acme Sales", false) })
        sdk.setEnableAfterCall(true)

        // Ringing, off-hook, idle: an answered call, so the regular content shows and the
        // missed-call part stays GONE.
        TestPhone.call(number, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)
        val answered = nextAfterCall()
        val activity = answered.get()
        val screen = activity.findViewById<View>(R.id.cid_after_call_content)
        assertTrue(SdkHost.waitUntil { screen.findViewById<TextView>(R.id.cid_contact_name_text).text.toString() == "Acme Sales" })
        // The count is compared as exact text, so this check follows the string resource's
        // wording.
        assertEquals("1 spam reports", screen.findViewById<TextView>(R.id.cid_contact_spam_count_text).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cid_after_missed_call_content).visibility)

        screen.findViewById<View>(R.id.cid_block_number_view).performClick()
        // Blocking completes after the click, and the inner await reads the repository again on
        // each poll.
        assertTrue(SdkHost.waitUntil { SdkHost.await { sdk.blockListRepository.isBlocked(number) } })

        // The reminder tab offers delays; the first one schedules an alarm for CidReminderReceiver.
        screen.findViewById<View>(R.id.cid_reminder_view).performClick()
        ShadowLooper.idleMainLooper()
        val delays = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // A RecyclerView binds no rows until it is measured and laid out, so both are done by hand
        // before the first row is taken.
        delays.measure(0, 0)
        delays.layout(0, 0, 1000, 2000)
        delays.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        // peekNextScheduledAlarm leaves the alarm scheduled; its trigger time must lie in the
        // future.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        // The receiver gets the intent saved in the alarm's PendingIntent, as it would when the
        // alarm fires.
        CidReminderReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        // single() also fails the test unless this is the only notification posted so far.
        val reminder = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Acme Sales", reminder.extras.getString(Notification.EXTRA_TEXT))

        sdk.dismissAfterCall()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        // Robolectric does not move a finishing activity through its lifecycle, so the controller
        // does it before the next screen opens.
        answered.pause().stop().destroy()

        // A one-ring call (ringing, then idle at once) from a caller the backend knows shows the missed-call variant
        // with the caller's name, every time.
        val callers = (2..7).map { "+1415555267$it" }
        // Each of the six callers is reported first, so the backend knows every one.
        callers.forEach { assertEquals(ReportResult.Success, SdkHost.await { sdk.reportSpam(it, true, "Acme Sales", false) }) }
        for (caller in callers) {
            // Ringing then idle, with no off-hook: a call that was never answered.
            TestPhone.call(caller, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE)
            val missedCall = nextAfterCall()
            val missed = missedCall.get().findViewById<View>(R.id.cid_after_missed_call_content)
            // isShown needs the view and all its parents to be visible, so this waits until the
            // missed-call part is actually displayed.
            assertTrue(SdkHost.waitUntil { missed.isShown && missed.findViewById<TextView>(R.id.cid_contact_name_text).text.toString() == "Acme Sales" })
            assertEquals(View.GONE, missedCall.get().findViewById<View>(R.id.cid_after_call_content).visibility)
            // The close button closes each screen but the last; turning the after-call screen off closes that one.
            if (caller != callers.last()) missed.findViewById<View>(R.id.cid_after_call_close_btn).performClick()
            else sdk.setEnableAfterCall(false)
            ShadowLooper.idleMainLooper()
            // Either way of closing must leave the activity finishing.
            assertTrue(missedCall.get().isFinishing)
            missedCall.pause().stop().destroy()
        }

        // With the after-call screen turned off, a call that ends opens nothing.
        TestPhone.call(number, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE)
        // Gives a screen the time it would need to start: twenty rounds of 500 ms of looper time
        // and 100 ms of sleep.
        repeat(20) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); Thread.sleep(100) }
        // This is null only if no activity at all was started, not merely no after-call screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * The after-call screen, opened once the ad wait is over. It is shown at once, as the system would, and stays
     * past the controller's check 450 ms later, which starts the screen again when it finds none resumed.
     */
    private fun nextAfterCall(): ActivityController<CidAfterCallActivity> = checkNotNull(SdkHost.waitFor {
        // Advances the main looper 100 ms per poll so the SDK's delayed start can run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // nextStartedActivity removes what it returns, so intents for other activities are
        // consumed and skipped.
        shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CidAfterCallActivity::class.java.name }
    }) { "timed out" }.let { Robolectric.buildActivity(CidAfterCallActivity::class.java, it).setup() }
        .also { ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS) }
}
