/*
 * Checks the helpers the SDK exposes (phone numbers, device contacts, language identification),
 * then the debug entry on the setup screen, all in one test. The contact, READ_CONTACTS and the
 * debuggable flag are set before SdkHost.start. Telephony is declared only before the setup screen
 * is built.
 */
package me.sync.callerid

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import me.sync.callerid.calls.debug.DebugFragment
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity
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
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

/**
 * J11: the host's phone-number helper, device contacts and language identifier, through the SDK's own getters;
 * J18: in debug mode the setup screen opens the debug screen (one SDK build per JVM, so one test).
 */
@RunWith(RobolectricTestRunner::class)
class NumbersContactsLanguageDebugTest {

    @Test
    fun numbersContactsLanguagesAndDebugScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Contact 7 has one phone row written with spaces, which the lookup by the compact number
        // must match.
        TestContactsProvider.install().add(7, "Alice Example", Phone.CONTENT_ITEM_TYPE, "+44 7911 123456")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE // a debug build of the host
        val sdk = SdkHost.start { withDebugMode(true) }

        val phones = sdk.phoneNumberHelper
        // The national US number with region US gives E.164 +14155552671.
        assertEquals("+14155552671", phones.e164("(415) 555-2671", "US"))
        assertTrue(phones.isValidMobileNumber("+49 1511 2345678"))
        assertTrue(phones.areNumbersTheSame("+44 7911 123456", "+447911123456"))
        assertFalse(phones.isValidMobileNumber("12", "US"))

        val contacts = sdk.deviceContactsRepository
        assertEquals("Alice Example", contacts.getContactByPhoneLegacy("+447911123456")?.displayName)
        // Same prefix but different subscriber digits gives null, not a partial match.
        assertEquals(null, contacts.getContactByPhoneLegacy("+447911654321"))

        assertEquals("en", identify(sdk, "The weather is nice today and we are going to the park together").language)
        assertEquals("fr", identify(sdk, "Bonjour, je voudrais une tasse de café et un croissant, s'il vous plaît").language)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // Built from the activity's own getIntent, so it gets the CallerId application type as a
        // real launch would.
        val setup = Robolectric.buildActivity(CidSetupActivity::class.java, CidSetupActivity.getIntent(app, CidApplicationType.CallerId)).setup().get()
        val debugButton = setup.findViewById<View>(R.id.btDebug)
        assertEquals(View.VISIBLE, debugButton.visibility)
        debugButton.performClick()
        ShadowLooper.idleMainLooper()
        // The button's click places a DebugFragment in the vDebug container. The idle above lets
        // that transaction commit before the lookup.
        val debug = setup.supportFragmentManager.findFragmentById(R.id.vDebug) as DebugFragment
        debug.requireView().findViewById<View>(R.id.btRunActivity).performClick()
        // The fragment's run button starts the setup activity again, which is recorded on setup's
        // shadow.
        assertEquals(CidSetupActivity::class.java.name, shadowOf(setup).nextStartedActivity.component?.className)
    }

    /**
     * Turns the callback API into a return value. The error callback rethrows, the success
     * callback stores the locale, and waitFor polls for it for up to 20 s. checkNotNull throws if
     * no answer came.
     */
    private fun identify(sdk: me.sync.callerid.sdk.CallerIdSdk, text: String): Locale {
        var result: Locale? = null
        sdk.languageIdentifier.identify(text, { throw it }) { result = it }
        return checkNotNull(SdkHost.waitFor { result })
    }
}
