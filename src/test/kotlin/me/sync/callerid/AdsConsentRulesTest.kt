/*
 * Drives one consent failure and its recovery through a running SDK. SdkHost.start builds the SDK,
 * the shared AppComponent graph supplies the after-call loader, and
 * UserMessagingPlatform.failNextForm arms a single failure before the first show. Each callback
 * arrives asynchronously and is awaited with SdkHost.waitUntil. The checks between the two shows
 * pin the ads state that the second show must change.
 */
package me.sync.callerid

import androidx.activity.ComponentActivity
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.Locale
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.ConsentResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J9 rules: in a GDPR country a consent form that fails to load reports its error and leaves the
 * ads unstarted, so the after-call loader loads nothing instead of waiting for an ads start that
 * never comes; the failed request does not block the next one, whose consent starts the ads.
 */
@RunWith(RobolectricTestRunner::class)
class AdsConsentRulesTest {

    @Test
    fun failedConsentFormKeepsAdsOff() {
        // The German locale is set before the SDK starts, so the SDK sees a GDPR country, the case
        // these rules cover.
        Locale.setDefault(Locale.GERMANY)
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        val graph = CidSdkImpl.sharedComponent as AppComponent
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        val formError = FormError(2, "form unavailable")
        // Only the next form fails; the second show below gets a working form.
        UserMessagingPlatform.failNextForm(formError)
        var consent: ConsentResult? = null
        sdk.consentDialog.show(activity) { consent = it }
        assertTrue(SdkHost.waitUntil { consent != null })
        // The error keeps the form's code 2 and its message, and carries the FormError itself.
        assertEquals(ConsentResult.Error(2, "form unavailable", formError), consent)
        assertFalse(sdk.getAdsInitializer().isInitialized())
        assertFalse(sdk.isAdsConsentGranted)

        val composite = graph.iAdCompositeLoader.get()
        // With ads not initialized, this load must still finish; the wait fails the test if
        // isLoading never clears.
        composite.loadOnCallEnd(false)
        assertTrue(SdkHost.waitUntil { !composite.isLoading })
        assertEquals(AdLoadingStateType.Idle, composite.currentAdLoadingState.type)

        // Asked again, the dialog shows the consent form (not the privacy options) until ads may be requested.
        consent = null
        sdk.consentDialog.show(activity) { consent = it }
        assertTrue(SdkHost.waitUntil { consent != null })
        assertEquals(ConsentResult.Success, consent)
        assertTrue(sdk.isAdsConsentGranted)
        assertTrue(sdk.getAdsInitializer().isInitialized())
    }
}
