package me.sync.callerid

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.service.notification.StatusBarNotification
import java.util.concurrent.TimeUnit
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.CidBlockerAction
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.result.RegisterResult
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
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTelephony

/**
 * J15: without the phone-state permission the SDK reads calls and messages from other apps'
 * notifications: a dialer's call notification, once removed, opens the after-call screen, and the
 * default SMS app's message notification opens the after-SMS screen. A VoIP app's call notification
 * is left alone.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationListenerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun callAndMessageNotificationsOpenAfterScreens() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP)
        val blocked = mutableListOf<String?>()
        val sdk = SdkHost.start {
            withPrivacyPolicyAndTermsOfServiceAccepted(true).withNotificationsAccess()
                .withBlockerActionRule(object : CidBlockerActionRule {
                    override fun chooseBlockerAction(phoneNumber: String, checkByCallStateManager: Boolean) =
                        if (phoneNumber.endsWith(SPAM.drop(1))) CidBlockerAction.Block else CidBlockerAction.Default
                })
                .withBlockerListener(object : CidPhoneBlockedListener {
                    override fun onPhoneBlocked(phoneNumber: String?) { blocked += phoneNumber }
                    override fun onPhoneUnblocked(phoneNumber: String) {}
                })
        }
        assertEquals(RegisterResult.Success, SdkHost.await { sdk.register("google-token") })

        val listener = Robolectric.buildService(CidNotificationListenerService::class.java).create().get()
        listener.onListenerConnected()
        idleFor(500) // the delegate's collectors start on the main and IO threads

        val callNotification = Notification.Builder(app, "calls").setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle(NUMBER).setCategory(Notification.CATEGORY_CALL).setOngoing(true).build()
        // A VoIP app's call notification is not read as a call.
        val voip = sbn("com.whatsapp", callNotification)
        listener.onNotificationPosted(voip)
        idleFor(1_000)
        listener.onNotificationRemoved(voip)
        idleFor(1_000)
        assertNull(shadowOf(app).nextStartedActivity)

        val call = sbn(DIALER, callNotification)
        listener.onNotificationPosted(call)
        idleFor(1_000) // posted calls are batched for 400 ms
        listener.onNotificationRemoved(call)
        val afterCall = nextStartedActivity()
        assertEquals(CidAfterCallActivity::class.java.name, afterCall?.component?.className)
        assertEquals("4915112345678", afterCall?.getStringExtra("cid_key_phone_number"))

        val sender = Person.Builder().setName(NUMBER).build()
        listener.onNotificationPosted(
            sbn(
                SMS_APP,
                Notification.Builder(app, "sms").setSmallIcon(android.R.drawable.sym_action_chat)
                    .setContentTitle(NUMBER).setContentText("See you at 6")
                    .setStyle(Notification.MessagingStyle(sender).addMessage("See you at 6", System.currentTimeMillis(), sender))
                    .build(),
            )
        )
        assertEquals(CidAfterSmsActivity::class.java.name, nextStartedActivity()?.component?.className)

        // A blocked number's ringing call is rejected, not answered.
        val answer = PendingIntent.getBroadcast(app, 1, Intent(ANSWER), PendingIntent.FLAG_IMMUTABLE)
        val decline = PendingIntent.getBroadcast(app, 2, Intent("decline"), PendingIntent.FLAG_IMMUTABLE)
        val spammer = Person.Builder().setName(SPAM).build()
        listener.onNotificationPosted(
            sbn(
                DIALER,
                Notification.Builder(app, "calls").setSmallIcon(android.R.drawable.sym_call_incoming)
                    .setContentTitle(SPAM).setCategory(Notification.CATEGORY_CALL).setOngoing(true)
                    .setStyle(Notification.CallStyle.forIncomingCall(spammer, decline, answer)).build(),
                id = 2,
            )
        )
        assertTrue(SdkHost.waitUntil { blocked.isNotEmpty() })
        idleFor(500)
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == ANSWER })
    }

    private fun sbn(pkg: String, notification: Notification, id: Int = 1) = StatusBarNotification(
        pkg, pkg, id, null, 10_123, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis(),
    )

    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun nextStartedActivity(): Intent? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(app).nextStartedActivity?.let { return it }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return null
    }

    private companion object {
        const val NUMBER = "+4915112345678"
        const val DIALER = "com.android.incallui"
        const val SMS_APP = "com.example.sms"
        const val SPAM = "+4915112340000"
        const val ANSWER = "answer"
    }
}
