/*
 * Shows a screen after an SMS arrives, hosting one AfterSmsFragment built from the SmsMessage2
 * extra in the launching intent. onCreate first builds and injects the screen component. It then
 * may switch local night mode to the remote-config forced color mode and return early, since
 * AppCompat applies the change by recreating the activity. Otherwise it inflates the layout,
 * records the shown time, adds the fragment once and listens for the destroy broadcast. A
 * broadcast from sendDestroy starts the fragment's controller and finishes the activity.
 * updateMessage brings the activity forward when it is not resumed, then passes a new message to
 * the fragment's view model once the fragment is resumed.
 */
package me.sync.callerid.sdk

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.core.content.IntentCompat

import dagger.internal.Preconditions

import javax.inject.Inject

import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.AfterSmsActivityComponent
import me.sync.callerid.AfterSmsFragment
import me.sync.callerid.AfterCallNavigator
import me.sync.callerid.AfterCallUiFragment
import me.sync.callerid.AfterSmsViewModel
import me.sync.callerid.CallerCategory
import me.sync.callerid.CallerIdBaseActivity
import me.sync.callerid.CallerIdSettings
import me.sync.callerid.CidSdkImpl
import me.sync.callerid.ScreenSubcomponent
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SmsMessage2
import me.sync.callerid.ThemeMode
import me.sync.callerid.getLogInfo
import me.sync.callerid.calls.common.currentTimeMs
import me.sync.callerid.calls.common.isResumed
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.BroadcastFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.whenResumed
import me.sync.callerid.CidAfterSmsActivityModule
import me.sync.sdkcallerid.R

class CidAfterSmsActivity : CallerIdBaseActivity() {

    /**
     * Layout set by onCreate; it must contain the R.id.cid_container view that the fragment is
     * added to.
     */
    val layoutId: Int = R.layout.cid_fragment_activity

    @Inject
    internal lateinit var activityNavigationManager: AfterCallNavigator

    @Inject
    internal lateinit var analyticsTracker: IAnalyticsTracker

    @Inject
    lateinit var userSettings: CallerIdSettings

    /**
     * Assigned in onCreate before super.onCreate; reading it earlier throws, because it is
     * lateinit.
     */
    internal lateinit var component: ScreenSubcomponent

    // Returns true when the local night mode was changed to match the user's color mode setting.
    private fun handleDarkMode(): Boolean {
        // Keeps only the night bits of uiMode, so a dark configuration yields UI_MODE_NIGHT_YES
        // whatever the other mode bits are.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        Debug.Log.v("NIGHT", "nightModeFlags $nightModeFlags")
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> Debug.Log.v(
                "NIGHT",
                "UI_MODE_NIGHT_YES "
            )
            Configuration.UI_MODE_NIGHT_NO -> Debug.Log.v("NIGHT", "UI_MODE_NIGHT_NO ")
            Configuration.UI_MODE_NIGHT_UNDEFINED -> Debug.Log.v(
                "NIGHT",
                "UI_MODE_NIGHT_UNDEFINED "
            )
        }

        // Only a forced DARK or LIGHT mode that differs from the current configuration changes
        // anything; any other forceColorMode value, or one that already matches, falls through to
        // false.
        if (userSettings.remoteConfig.forceColorMode == ThemeMode.DARK && nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
            delegate.setLocalNightMode(MODE_NIGHT_YES)
            Debug.Log.v(
                "CidAfterSmsActivity",
                "onCreate isChangingConfigurations ${isChangingConfigurations()}",
            )
            return true
        } else if (userSettings.remoteConfig.forceColorMode == ThemeMode.LIGHT
            && nightModeFlags != Configuration.UI_MODE_NIGHT_NO
        ) {
            delegate.setLocalNightMode(MODE_NIGHT_NO)
            Debug.Log.v(
                "CidAfterSmsActivity",
                "onCreate isChangingConfigurations ${isChangingConfigurations()}",
            )
            return true
        }

        Debug.Log.v(
            "CidAfterSmsActivity",
            "onCreate isChangingConfigurations ${isChangingConfigurations()}",
        )
        Debug.Log.v(
            "DARK_MODE",
            "userSettings.forceColorMode " + userSettings.remoteConfig.forceColorMode,
        )
        return false
    }

    /**
     * Removes the whole task rather than just this activity, and zero animation resources suppress
     * the exit transition; the broadcast handler's finish() also ends here.
     */
    override fun finish() {
        finishAndRemoveTask()
        overridePendingTransition(0, 0)
    }

    /**
     * Found by the tag used in onCreate; null before the add transaction has run, or if the tagged
     * fragment is another type.
     */
    internal val afterSmsFragment: AfterSmsFragment?
        get() = supportFragmentManager.findFragmentByTag(TAG_AFTER_SMS) as? AfterSmsFragment

    /**
     * Rebuilt from the intent on each read and throws if the SMS extra is missing; the block
     * reason is optional and stays null when absent.
     */
    internal val arguments: AfterSmsViewModel.Arguments
        get() {
            val intent = requireNotNull(intent)
            return AfterSmsViewModel.Arguments(
                requireNotNull(
                    IntentCompat.getParcelableExtra(
                        intent,
                        KEY_SMS_MESSAGE,
                        SmsMessage2::class.java
                    )
                ),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        KEY_BLOCK_REASON,
                        CallerCategory::class.java,
                    )
                } else {
                    intent.getSerializableExtra(
                        KEY_BLOCK_REASON,
                    ) as CallerCategory?
                },
            )
        }

    val message: SmsMessage2
        get() = arguments.smsMessage

    val phoneNumber: String
        get() = arguments.smsMessage.phoneNumber

    public override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentByTag(TAG_AFTER_SMS)
        // An AfterCallUiFragment gets the first chance to consume the press; default handling runs
        // only when it returns false or the fragment is another type.
        if (currentFragment !is AfterCallUiFragment || !currentFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds the screen component from the SDK component and injects this activity
        val sdkComponent = CidSdkImpl.sdkComponent
        val module = CidAfterSmsActivityModule(this)
        val parentComponent = sdkComponent as SdkComponentImpl
        Preconditions.checkNotNull(module)
        // Injection runs before super.onCreate so the component and injected fields already exist
        // when fragments are restored and when handleDarkMode reads userSettings.
        val activityComponent = AfterSmsActivityComponent(parentComponent.sdkComponentImpl, module)
        activityComponent.injectMembers(this)
        component = activityComponent
        super.onCreate(savedInstanceState)

        Debug.Log.v(TAG, "onCreate savedInstanceState $savedInstanceState")

        // An early return skips the layout, the shown-time record, the fragment and the destroy
        // receiver for this instance.
        if (handleDarkMode()) {
            return
        }

        setContentView(layoutId)

        userSettings.setAfterSmsShownTime(currentTimeMs())

        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(layoutId)

        // A fragment is added on first creation, or when restoration left the container empty.
        // After rotation, for example, savedInstanceState is non-null and the restored fragment
        // fills cid_container, so no second copy is added.
        if (savedInstanceState == null || supportFragmentManager.findFragmentById(R.id.cid_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.cid_container,
                    AfterSmsFragment.create(message),
                    TAG_AFTER_SMS,
                )
                .commit()
        }

        (
            BroadcastFlow.create(this, IntentFilter(ACTION_DESTROY)).doOnNext {
                // On ACTION_DESTROY, starts the fragment's controller if a fragment is present,
                // then finishes through the overridden finish().
                afterSmsFragment?.controller?.onStart()
                finish()
            }
        ).closeOnDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Debug.Log.v(TAG, "onNewIntent " + intent.getLogInfo())
    }

    fun updateMessage(smsMessage: SmsMessage2) {
        val fragment = afterSmsFragment
        // Does nothing when no fragment is attached, so the message is dropped.
        if (fragment == null) {
            return
        }
        Debug.Log.v(
            TAG,
            "$TAG:: ${lifecycle.currentState} :: $smsMessage",
        )
        if (!isResumed()) {
            // The resume intent is built from the current arguments' message, not from the new
            // smsMessage.
            val intent = activityNavigationManager.getResumeAfterSmsIntent(this, message)
            activityNavigationManager.resumeAfterSmsActivity(intent, this)
        }
        // The action waits until the fragment reaches resumed, running in the fragment's scope.
        fragment.whenResumed(fragment.scope) {
            fragment.viewModel.handleAction(
                smsMessage,
            )
        }
    }

    companion object {

        const val TAG = "CidAfterSmsActivity"

        private const val TAG_AFTER_SMS = "cid_tag_after_sms"

        /**
         * Read back by arguments with getParcelableExtra under this same key.
         */
        private const val KEY_SMS_MESSAGE = "cid_key_sms_message"

        /**
         * createIntent never sets this extra, so the block reason read by arguments is null for
         * intents it builds.
         */
        private const val KEY_BLOCK_REASON = "cid_block_reason"

        private const val ACTION_DESTROY = "me.sync.callerid.sdk.aftersms.ACTION_DESTROY"

        fun createIntent(context: Context, smsMessage: SmsMessage2): Intent {
            return Intent(context, CidAfterSmsActivity::class.java).apply {
                putExtra(KEY_SMS_MESSAGE, smsMessage)
            }
        }

        fun sendDestroy(context: Context) {
            context.sendBroadcast(
                Intent().apply {
                    action = ACTION_DESTROY
                    // Setting the package limits delivery to receivers in the sending app's
                    // package.
                    `package` = context.packageName
                },
            )
        }
    }
}
