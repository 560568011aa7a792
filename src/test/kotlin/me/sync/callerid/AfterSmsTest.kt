/*
 * Drives one SMS end to end under Robolectric. The host starts through SdkHost with one custom
 * "more" action and an after-SMS rule. A name is then suggested for the known sender, so the
 * backend has one to return. An SMS_RECEIVED broadcast follows, and the started intent is turned
 * into a real CidAfterSmsActivity whose views are polled until the lookup lands. The popup's first
 * custom action is clicked, then a second broadcast from the refused sender shows that the rule is
 * asked and that no activity starts.
 */
package me.sync.callerid

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.settings.CidAfterSmsRule
import me.sync.callerid.sdk.settings.CidSettingsRouter
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * J7: an SMS_RECEIVED broadcast from a sender the backend knows opens the after-SMS screen with the
 * sender's name and the text; a custom action from its "more" menu reaches the host's listener; a
 * sender the host's after-SMS rule refuses gets no screen.
 */
@RunWith(RobolectricTestRunner::class)
class AfterSmsTest {

    /**
     * The sender the test suggests a name for before its SMS arrives, so that the screen's lookup
     * finds that name.
     */
    private val known = "+14155552671"
    /**
     * The only number the after-SMS rule below answers false for.
     */
    private val refused = "+14155550123"

    @Test
    fun smsOpensAfterSmsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // The SDK holds RECEIVE_SMS; the sender (the phone process) holds BROADCAST_SMS, which the receiver asks for.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.BROADCAST_SMS)
        // Every number the SDK hands to the after-SMS rule, in call order; it is written and read
        // under its own lock because the rule may run off the test thread.
        val asked = mutableListOf<String>()
        // Action id and caller info pairs the custom-action listener receives; the first must be
        // the "share" action with the looked-up name.
        val clicked = mutableListOf<Pair<Any, CallerIdSdk.CallerInfo>>()
        val sdk = SdkHost.start {
            // A settings router is the cheapest way to the "more" menu that holds the custom actions.
            withPrivacyPolicyAndTermsOfServiceAccepted(true)
                .withSettingsRouter(object : CidSettingsRouter { override fun openSettings(activity: Activity) {} })
                .withAfterSmsCustomActions(
                    listOf(CallerIdSdk.CidAfterSmsAction("share", android.R.drawable.ic_menu_share, android.R.string.copy)),
                    object : CallerIdSdk.CidAfterSmsActionListener {
                        override fun onAction(viewContext: Context, actionId: Any, callerInfo: CallerIdSdk.CallerInfo) {
                            clicked += actionId to callerInfo
                        }
                    })
                .withAfterSmsRule(object : CidAfterSmsRule {
                    // Ignores the address-book and blocked flags and answers true for every number
                    // except refused.
                    override fun shouldShowAfterSms(phoneNumber: String, isAddressBook: Boolean, isBlocked: Boolean): Boolean {
                        synchronized(asked) { asked += phoneNumber }
                        return phoneNumber != refused
                    }
                })
        }
        // Registering comes first, since suggestName is refused locally before register.
        SdkHost.await { sdk.register("google-token") }
        // The suggestion teaches the stub server the name it later returns for known.
        assertEquals(SuggestNameResult.Success, SdkHost.await { sdk.suggestName(known, "Jane Roe") })

        // The receiver permission limits delivery to receivers holding RECEIVE_SMS, which is why
        // it was granted above.
        app.sendBroadcast(TestPhone.smsReceived(known, "Your code is 4711"), Manifest.permission.RECEIVE_SMS)
        // nextStartedActivity returns and removes the next started intent; checkNotNull turns a
        // null from waitFor into a "timed out" failure.
        val started = checkNotNull(SdkHost.waitFor { shadowOf(app).nextStartedActivity }) { "timed out" }
        // Robolectric does not launch started activities itself, so the captured intent, with the
        // SMS extras, is run through create, start and resume here.
        val activity = Robolectric.buildActivity(CidAfterSmsActivity::class.java, started).setup().get()
        val name = activity.findViewById<TextView>(R.id.cid_contact_name_text)
        // The name arrives asynchronously, so the view is polled until it holds the suggested name
        // rather than read once.
        checkNotNull(SdkHost.waitFor { name.text.toString().takeIf { it == "Jane Roe" } }) { "timed out" }
        assertEquals("Your code is 4711", activity.findViewById<TextView>(R.id.cidAfterSmsText).text.toString())

        activity.findViewById<View>(R.id.cid_more).performClick()
        // Idling the main looper lets the click's posted work open the popup before it is read.
        ShadowLooper.idleMainLooper()
        val menu = shadowOf(app).latestPopupWindow.contentView
        // Child 0 is the only configured action, since the list passed to the builder has one
        // entry.
        menu.findViewById<ViewGroup>(R.id.cid_custom_actions).getChildAt(0).performClick()
        // The listener may be called later than the click, so the list is polled.
        checkNotNull(SdkHost.waitFor { clicked.firstOrNull() }) { "timed out" }
        assertEquals("share", clicked[0].first)
        assertEquals("Jane Roe", clicked[0].second.contactName)

        app.sendBroadcast(TestPhone.smsReceived(refused, "Hello"), Manifest.permission.RECEIVE_SMS)
        // Waiting until the rule has seen refused proves the second SMS was handled before the
        // test looks for a screen.
        checkNotNull(SdkHost.waitFor { synchronized(asked) { asked.lastOrNull { it == refused } } }) { "timed out" }
        // The rule has refused it; give a wrongly opened screen the time the first one took.
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
