package me.sync.callerid

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

/** J11: the host's phone-number helper and language identifier, through the SDK's own getters. */
@RunWith(RobolectricTestRunner::class)
class PhoneNumbersAndLanguageTest {

    @Test
    fun numbersOfTwoCountriesAndTwoLanguages() {
        val sdk = SdkHost.start()

        val phones = sdk.phoneNumberHelper
        assertEquals("+14155552671", phones.e164("(415) 555-2671", "US"))
        assertTrue(phones.isValidMobileNumber("+49 1511 2345678"))
        assertTrue(phones.areNumbersTheSame("+44 7911 123456", "+447911123456"))
        assertFalse(phones.isValidMobileNumber("12", "US"))

        assertEquals("en", identify(sdk, "The weather is nice today and we are going to the park together").language)
        assertEquals("fr", identify(sdk, "Bonjour, je voudrais une tasse de café et un croissant, s'il vous plaît").language)
    }

    private fun identify(sdk: me.sync.callerid.sdk.CallerIdSdk, text: String): Locale {
        var result: Locale? = null
        sdk.languageIdentifier.identify(text, { throw it }) { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return result!!
    }
}
