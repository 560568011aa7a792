/*
 * Starts the SDK with consent not yet given, waits for init() to fetch the remote config from
 * SdkHost's server, and checks where that config lands. It then changes user settings through the
 * repository editor and the SDK's setters, and reads each change back through the other path. The
 * config arrives through background work, so every check on it waits first.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdUnit
import me.sync.callerid.sdk.CallerIdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** J1, J10, J17: a host builds and initialises the SDK, takes the backend's remote config, then reads and changes its settings. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun buildInitAndSettings() {
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(false) }
        // Runs what init() posted to the main looper before the checks.
        ShadowLooper.idleMainLooper()
        assertTrue(CallerIdSdk.isInitialized())
        assertSame(sdk, CallerIdSdk.getInstance())
        assertFalse(sdk.isSetupDone())
        // init() asks the backend for the remote config in the background.
        assertTrue(SdkHost.waitUntil { SdkHost.server.calls.any { it.path.endsWith("get_user_config") } })
        // J17: the served config lands in the SDK's remote config, its ad units in the ad-unit table.
        val internals = CidSdkImpl.instance.internalDependencies
        // The result is not asserted here; the assertion below fails instead if the config never
        // arrived.
        SdkHost.waitUntil { internals.sdkInternalSettingsRepository.getRemoteConfig().interstitialAdUnit != null }
        val remote = internals.sdkInternalSettingsRepository.getRemoteConfig()
        assertEquals(listOf("stub-interstitial", "stub-app-open", "stub-native-setup-result"),
            listOf(remote.interstitialAdUnit, remote.appOpenAdUnit, remote.setupResultNativeAdUnit))
        val units = SdkHost.await { (CidSdkImpl.sharedComponent as AppComponent).iAdUnitsRepository.get().getAll() }
        // toSet makes the order in which the units are stored irrelevant.
        assertEquals(setOf(AdUnit("stub-native-after-call", "after_call", true, false),
            AdUnit("stub-banner-after-call", "after_call", false, false),
            AdUnit("stub-inline-banner-after-sms", "after_sms", false, true)), units.toSet())

        val settings = sdk.getUserSettingsRepository()
        settings.editor().setBlockTopSpammers(true).setAfterCallEnabled(false).edit()
        assertTrue(settings.blockTopSpammers)
        assertFalse(settings.afterCallEnabled)
        // The spam-blocker settings read the same flag the editor just set.
        assertTrue(sdk.getSpamBlockerSettings().getSettings().isBlockTopSpammers)
        // The SDK setter writes the same afterCallEnabled the repository reports.
        sdk.setEnableAfterCall(true)
        assertTrue(settings.afterCallEnabled)

        // False because start passed false.
        assertFalse(sdk.isPrivacyPolicyAndTermsOfServiceAccepted())
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        assertTrue(sdk.isPrivacyPolicyAndTermsOfServiceAccepted())
    }
}
