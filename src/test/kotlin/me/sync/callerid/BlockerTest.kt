/*
 * Exercises the three blocking sources together: block-list rows, the downloaded top-spammers list
 * and the host's CidBlockerRule. The top-spammers list must exist before screening. So a number is
 * reported after registering, the pending download is cancelled, and checkTopSpammers schedules a
 * new one whose state is polled through WorkManager. Next, one number per source is screened
 * through TestPhone.screen and the notifications are read from the shadow NotificationManager. The
 * unblock action is then fired. Last, a phone-state broadcast must start the call-state service
 * with the ringing number as an extra.
 */
package me.sync.callerid

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.sdk.CidCallScreeningService
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.result.ReportResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/**
 * J5: incoming calls screened by CidCallScreeningService against the block list (rows in the SDK's
 * database), the top-spammers list that GetTopSpammerWorker downloads from the stub server into its
 * own database and the host's rule; the host's listener, the block notification and its unblock action; and
 * CidCallStateReceiver starting the call-state service for a ringing call.
 */
@RunWith(RobolectricTestRunner::class)
class BlockerTest {

    /**
     * Numbers the host listener was told were blocked, in order.
     */
    private val blocked = mutableListOf<String?>()
    /**
     * Numbers the host listener was told were unblocked.
     */
    private val unblocked = mutableListOf<String>()

    @Test
    fun screensCallsAgainstBlockListAndTopSpammers() {
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        ShadowSettings.setCanDrawOverlays(true)
        SdkHost.connectNetwork() // the download waits for a connected network

        val sdk = SdkHost.start {
            withPrivacyPolicyAndTermsOfServiceAccepted(true).withTopSpammersFeature()
                .withBlockerRule(object : CidBlockerRule {
                    // Blocks only RULED, so the other numbers are decided by the block list and
                    // the top-spammers list.
                    override fun shouldBlockPhone(phoneNumber: String) = phoneNumber == RULED
                })
                .withBlockerListener(object : CidPhoneBlockedListener {
                    override fun onPhoneBlocked(phoneNumber: String?) { blocked += phoneNumber }
                    override fun onPhoneUnblocked(phoneNumber: String) { unblocked += phoneNumber }
                })
        }
        sdk.getUserSettingsRepository().editor().setBlockTopSpammers(true).edit()

        // The backend makes its top-spammers file from reported numbers.
        SdkHost.await { sdk.register("google-token") }
        // The report puts SPAMMER into the file the stub server builds.
        assertEquals(ReportResult.Success, SdkHost.await { sdk.reportSpam(SPAMMER) })
        // The download the SDK scheduled at start failed unregistered and waits out its backoff
        // (on WorkManager's real clock); drop it, as if the backoff had passed.
        WorkManager.getInstance(app).cancelUniqueWork(GetTopSpammerWorker.TAG).result.get()
        // Schedules a new download under the same unique name, which workStates reads.
        sdk.checkTopSpammers()
        assertTrue(SdkHost.waitUntil { WorkInfo.State.SUCCEEDED in workStates() })
        // The downloaded list holds the reported number.
        assertTrue(SdkHost.await { sdk.blocker.isTopSpammer(SPAMMER) })

        SdkHost.await { sdk.blockListRepository.block(BLOCKED) }
        assertTrue(SdkHost.await { sdk.blockListRepository.isBlocked(BLOCKED) })

        // A block-list match disallows the call and tells the listener BLOCKED.
        assertTrue(TestPhone.screen(BLOCKED).disallowCall)
        assertEquals(listOf<String?>(BLOCKED), blocked)
        // A number in no source passes and adds nothing to blocked.
        assertFalse(TestPhone.screen(UNKNOWN).disallowCall)
        // A top spammer is rejected and reported to the listener.
        assertTrue(TestPhone.screen(SPAMMER).rejectCall)
        assertEquals(listOf<String?>(BLOCKED, SPAMMER), blocked)

        // Both blocked calls are notified; the block-list one offers to unblock the number.
        val notificationManager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(2, notificationManager.allNotifications.size)
        // Only the block-list notification has an action; orEmpty covers notifications without
        // any, and single fails unless exactly one action exists.
        val unblock = notificationManager.allNotifications.flatMap { it.actions.orEmpty().toList() }.single()
        // Sending the action's PendingIntent runs the unblock.
        unblock.actionIntent.send()
        // The listener hears of the unblock asynchronously, so it is polled.
        assertTrue(SdkHost.waitUntil { unblocked.isNotEmpty() })
        // After the unblock, one of the two notifications is gone.
        assertEquals(1, notificationManager.allNotifications.size)
        assertFalse(SdkHost.await { sdk.blockListRepository.isBlocked(BLOCKED) })
        // With the row removed, the same number now passes.
        assertFalse(TestPhone.screen(BLOCKED).disallowCall)
        // The host's rule blocks too.
        assertTrue(TestPhone.screen(RULED).disallowCall)
        assertEquals(RULED, blocked.last())

        // A ringing call told by the phone-state broadcast starts the call-state service for it.
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(TestPhone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, SPAMMER))
        ShadowLooper.idleMainLooper()
        val started = shadowOf(app).nextStartedService
        assertEquals(CidCallStateService::class.java.name, started.component?.className)
        // The ringing number reaches the service as EXTRA_DETECTED_PHONE_NUMBER.
        assertEquals(SPAMMER, started.getStringExtra(BaseCallStateService.EXTRA_DETECTED_PHONE_NUMBER))
    }

    private fun workStates(): List<WorkInfo.State> =
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork(GetTopSpammerWorker.TAG).get().map { it.state }

    private companion object {
        const val BLOCKED = "+447911123111"
        const val SPAMMER = "+447911123122"
        const val UNKNOWN = "+447911123133"
        const val RULED = "+447911123144"
    }
}
