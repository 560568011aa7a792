/*
 * Runs the blocker's decision rules in one sequence. Each step turns one user setting on, screens
 * numbers with TestPhone.screen and turns the setting off again, so only one rule is active at a
 * time. blocked gathers every number the host listener hears about and is checked cumulatively,
 * while byCallStateManager records the flag each action-rule call receives. The contact comes from
 * a test contacts provider, and the network country is set so one number is foreign and the rest
 * are home. The last part watches started services to show that hiding the spam blocker keeps a
 * ringing call from starting the call-state service.
 */
package me.sync.callerid

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.telephony.TelephonyManager
import me.sync.callerid.sdk.CidBlockerAction
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidPhoneBlockedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/**
 * J5's rules: the user's blocker settings (private, foreign, not in the address book), a call without a number, the host's
 * action rules and the SDK's switches (blocker off, SDK off, spam blocker hidden), each through
 * the screened call or the host's blocker calls.
 */
@RunWith(RobolectricTestRunner::class)
class BlockerRulesTest {

    private val blocked = mutableListOf<String?>()
    /**
     * The checkByCallStateManager flag of each call to the host's action rule.
     */
    private val byCallStateManager = mutableListOf<Boolean>()

    @Test
    fun settingsRulesAndSwitchesDecideBlocking() {
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // Sets the network country that FOREIGN is judged against; the other numbers count as
        // home.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("gb")
        ShadowSettings.setCanDrawOverlays(true)
        // Adds CONTACT as contact 1, so the not-in-address-book rule lets it pass.
        TestContactsProvider.install().add(1, "Ann Lee", Phone.CONTENT_ITEM_TYPE, CONTACT)
        val sdk = SdkHost.start {
            withPrivacyPolicyAndTermsOfServiceAccepted(true).withBlockerListener(object : CidPhoneBlockedListener {
                override fun onPhoneBlocked(phoneNumber: String?) { blocked += phoneNumber }
                override fun onPhoneUnblocked(phoneNumber: String) {}
            })
        }
        val settings = sdk.getUserSettingsRepository()

        // Private numbers: blocked only with the setting on, and only when the host's blocker ended the call.
        assertFalse(SdkHost.await { sdk.blocker.shouldBlock(null, true) })
        settings.editor().setBlockPrivateNumber(true).edit()
        // Set by block's let-through callback, to show the call was let through rather than ended.
        var letThrough = false
        // The third argument reports whether the host's blocker ended the call; with false, block
        // returns false and runs the let-through callback.
        assertFalse(SdkHost.await { sdk.blocker.block(null, true, { false }, { letThrough = true }, {}) })
        assertTrue(letThrough)
        // With the call ended, block returns true and the listener gets a null number; no
        // let-through callback is needed.
        assertTrue(SdkHost.await { sdk.blocker.block(null, true, { true }, null, {}) })
        assertEquals(listOf<String?>(null), blocked)
        settings.editor().setBlockPrivateNumber(false).edit()
        // A call without a number that is not private goes on as not blocked.
        letThrough = false
        // The private flag is false, so no rule applies even though the call could be ended.
        assertFalse(SdkHost.await { sdk.blocker.block(null, false, { true }, { letThrough = true }, {}) })
        assertTrue(letThrough)

        // Foreign numbers: a number of another country than the network's is rejected, a home one is not.
        assertFalse(TestPhone.screen(FOREIGN).disallowCall)
        settings.editor().setBlockForeignNumbers(true).edit()
        // Rules from the user's settings reject the call, so rejectCall is checked.
        assertTrue(TestPhone.screen(FOREIGN).rejectCall)
        // The home number passes the foreign rule.
        assertFalse(TestPhone.screen(STRANGER).disallowCall)
        settings.editor().setBlockForeignNumbers(false).edit()

        // Not in the address book: a stranger is rejected, a contact passes.
        settings.editor().setBlockContactsNotInAddressBook(true).edit()
        assertTrue(TestPhone.screen(STRANGER).rejectCall)
        assertFalse(TestPhone.screen(CONTACT).disallowCall)
        settings.editor().setBlockContactsNotInAddressBook(false).edit()
        // Each rejection told the listener once; the contact and the home number added nothing.
        assertEquals(listOf(null, FOREIGN, STRANGER), blocked)

        // Host action rules: only Block rejects; screening is not the call-state manager's check.
        sdk.addBlockerActionRule(object : CidBlockerActionRule {
            override fun chooseBlockerAction(phoneNumber: String, checkByCallStateManager: Boolean) =
                (if (phoneNumber == STRANGER) CidBlockerAction.Block else CidBlockerAction.Default)
                    .also { byCallStateManager += checkByCallStateManager }
        })
        assertTrue(TestPhone.screen(STRANGER).rejectCall)
        assertFalse(TestPhone.screen(FOREIGN).disallowCall)
        // Every call from screening passed false, whatever the number.
        assertEquals(setOf(false), byCallStateManager.toSet())

        // The SDK's switches: blocker off, then the whole SDK off, let the ruled call through untold.
        sdk.setEnableSdkBlocker(false)
        // With only the SDK blocker off, the ruled number passes.
        assertFalse(TestPhone.screen(STRANGER).disallowCall)
        sdk.setEnableSdkBlocker(true)
        sdk.setEnableSdk(false)
        assertFalse(TestPhone.screen(STRANGER).disallowCall)
        // With the whole SDK off, shouldBlock also answers false for the ruled number.
        assertFalse(SdkHost.await { sdk.blocker.shouldBlock(STRANGER, false) })
        sdk.setEnableSdk(true)
        assertTrue(TestPhone.screen(STRANGER).rejectCall)
        assertEquals(listOf(null, FOREIGN, STRANGER, STRANGER, STRANGER), blocked)

        // A hidden spam blocker starts no call-state service for a ringing call, until it is shown again.
        sdk.hideSpamBlocker()
        // Clearing first lets nextStartedService see only what the ring starts.
        shadowOf(app).clearStartedServices()
        ring(app)
        assertNull(shadowOf(app).nextStartedService)
        sdk.clearHiddenSpamBlockerStatus()
        ring(app)
        // Once the hidden status is cleared, the same ring starts CidCallStateService.
        assertEquals(CidCallStateService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }

    /**
     * Broadcasts a ringing phone state for FOREIGN and runs the main looper so the receiver has
     * acted before the caller checks.
     */
    private fun ring(app: Application) {
        app.sendBroadcast(TestPhone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, FOREIGN))
        ShadowLooper.idleMainLooper()
    }

    /**
     * CONTACT is in the address book, STRANGER is a home number that is not, and FOREIGN is of
     * another country than the network's.
     */
    private companion object {
        const val CONTACT = "+442079460456"
        const val STRANGER = "+442079460123"
        const val FOREIGN = "+33612345678"
    }
}
