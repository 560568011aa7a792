/*
 * Shows the after-call screen for one call. onCreate first builds the Dagger component and injects
 * the settings and analytics tracker. It may then switch the local night mode to match the remote
 * config and return early. Otherwise it sets the layout, records the sync time and adds an
 * AfterCallFragment2 under a fixed tag. The companion builds launch intents, and the arguments
 * getter reads their extras back and checks them with require. A package-scoped broadcast from
 * sendDestroy makes every open instance notify the fragment's ads controller and finish.
 */
package me.sync.callerid.sdk

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.IntentCompat
import dagger.internal.Preconditions
import javax.inject.Inject
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.ActivityModule
import me.sync.callerid.AfterCallActivityComponent
import me.sync.callerid.AfterCallFragment2
import me.sync.callerid.AfterCallViewModel
import me.sync.callerid.BaseCallerIdFragment
import me.sync.callerid.CallExtras
import me.sync.callerid.CallLogType
import me.sync.callerid.CallerIdBaseActivity
import me.sync.callerid.CallerIdSettings
import me.sync.callerid.CidSdkImpl
import me.sync.callerid.CidSubcomponent
import me.sync.callerid.CompositeListener
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.ThemeMode
import me.sync.callerid.getLogInfo
import me.sync.callerid.calls.common.currentTimeMs
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.BroadcastFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.sdkcallerid.R

class CidAfterCallActivity : CallerIdBaseActivity() {

    /**
     * Set in onCreate before super.onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var component: CidSubcomponent

    @Inject
    lateinit var userSettings: CallerIdSettings

    @Inject
    internal lateinit var analyticsTracker: IAnalyticsTracker

    val layoutId = R.layout.cid_fragment_activity

    /**
     * Goes through arguments, so it throws IllegalArgumentException when the intent lacks the
     * required extras.
     */
    val phoneNumber: String?
        get() = arguments.phoneNumber

    public override fun onCreate(savedInstanceState: Bundle?) {
        val sdkComponent = CidSdkImpl.sdkComponent
        val activityModule = ActivityModule(this)
        Preconditions.checkNotNull(activityModule)
        // Injection runs before super.onCreate, so injected fields are already set when the base
        // class and any restored fragments start. The cast fails for any sdkComponent that is not
        // SdkComponentImpl.
        AfterCallActivityComponent((sdkComponent as SdkComponentImpl).sdkComponentImpl, activityModule).apply {
            injectActivity(this@CidAfterCallActivity)
            component = this
        }

        super.onCreate(savedInstanceState)
        Debug.Log.v(TAG, "onCreate savedInstanceState $savedInstanceState")

        // When the night mode was changed, the rest of onCreate is skipped: no layout, no fragment
        // and no destroy receiver for this instance.
        val isDarkModeHandled = handleDarkMode()
        if (isDarkModeHandled)
            return

        setContentView(layoutId)
        userSettings.setNextSyncTime(currentTimeMs())

        init(intent, savedInstanceState)

        // The receiver lives until the activity is destroyed (closeOnDestroy). On ACTION_DESTROY
        // it casts the fragment's ads controller to CompositeListener, calls onStart, then
        // finishes; with no fragment it only finishes.
        BroadcastFlow.create(
            context = this,
            filter = IntentFilter(ACTION_DESTROY),
        )
            .doOnNext {
                afterCallFragment?.run {
                    (adsController as CompositeListener?)?.onStart()
                }
                finish()
            }
            .closeOnDestroy()
    }

    /**
     * The new intent is only logged and setIntent is not called, so arguments keeps reading the
     * extras of the intent that started the activity.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Debug.Log.v(TAG, "onNewIntent ${intent.getLogInfo()}")
    }

    /**
     * finishAndRemoveTask also drops the task from recents, and overridePendingTransition(0, 0)
     * turns off the exit animation; every finish, including the broadcast path, goes through here.
     */
    public override fun finish() {
        finishAndRemoveTask()
        overridePendingTransition(0, 0)
    }

    private fun handleDarkMode(): Boolean {

        // Keeps only the night bits of uiMode; the when below just logs them.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        Debug.Log.v("NIGHT", "nightModeFlags $nightModeFlags")
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_NO -> {
                Debug.Log.v("NIGHT", "UI_MODE_NIGHT_NO ")
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                Debug.Log.v("NIGHT", "UI_MODE_NIGHT_YES ")
            }
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                Debug.Log.v("NIGHT", "UI_MODE_NIGHT_UNDEFINED ")
            }
        }

        // Returns true when the local night mode was changed and the activity will be recreated
        val isDarkModeHandled = when {
            // Example: forceColorMode DARK while the system reports UI_MODE_NIGHT_NO sets
            // MODE_NIGHT_YES and returns true; if the mode is already YES, the else branch returns
            // false and onCreate carries on. Any other forceColorMode also gives false.
            userSettings.remoteConfig.forceColorMode == ThemeMode.DARK &&
                nightModeFlags != Configuration.UI_MODE_NIGHT_YES -> {
                delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
                true
            }
            userSettings.remoteConfig.forceColorMode == ThemeMode.LIGHT &&
                nightModeFlags != Configuration.UI_MODE_NIGHT_NO -> {
                delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
                true
            }
            else -> false
        }
        Debug.Log.v(TAG, "onCreate isChangingConfigurations $isChangingConfigurations")
        if (!isDarkModeHandled) {
            Debug.Log.v(
                "DARK_MODE",
                "userSettings.forceColorMode ${userSettings.remoteConfig.forceColorMode}"
            )
        }
        return isDarkModeHandled

    }

    private fun init(intent: Intent, savedInstanceState: Bundle?) {
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(layoutId)

        val phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER)

        // Adds the fragment on first launch, or on recreation when the container holds nothing, so
        // a restored fragment is not added a second time.
        if (savedInstanceState == null
            || supportFragmentManager.findFragmentById(R.id.cid_container) == null
        ) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.cid_container,
                    AfterCallFragment2.create(phoneNumber),
                    TAG_AFTER_CALL
                )
                .commit()
        }
    }

    /**
     * Null until the add transaction runs, because commit is asynchronous, and also when the
     * tagged fragment is of another type.
     */
    internal val afterCallFragment: AfterCallFragment2?
        get() = supportFragmentManager.findFragmentByTag(TAG_AFTER_CALL) as? AfterCallFragment2

    override fun onBackPressed() {
        // The fragment gets first chance. If it is missing or returns false, the default back
        // handling runs.
        val handled = (supportFragmentManager.findFragmentByTag(TAG_AFTER_CALL) as? BaseCallerIdFragment)?.onBackPressed()
            ?: false
        if (!handled) super.onBackPressed()

    }

    /**
     * Rebuilt from the intent on each access. A normal intent needs a phone number, a call type
     * and a positive timestamp. An enable-permission intent carries no number, so only the type
     * and timestamp are required. A failed check throws IllegalArgumentException.
     */
    internal val arguments: AfterCallViewModel.Arguments
        get() {
            val intent = intent
            require(intent != null)
            val phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER)
            @Suppress("DEPRECATION")
            val callType: CallLogType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(KEY_CALL_TYPE, CallLogType::class.java)
            } else {
                intent.getSerializableExtra(KEY_CALL_TYPE)
            } as CallLogType?

            val callTimeStamp: Long = intent.getLongExtra(KEY_CALL_TIMESTAMP, -1L)
            // Read only when setBlockedCall set the flag. Non-positive values become null, so
            // setBlockedCall(intent, 0) still gives blockTimestamp null.
            val blockTimestamp: Long? = if (intent.getBooleanExtra(KEY_BLOCKED_CALL, false))
                intent.getLongExtra(KEY_BLOCKED_TIMESTAMP, -1).takeIf { it > 0 }
            else null

            val enablePermission = intent.getBooleanExtra(KEY_ENABLE_PERMISSION, false)
            if (!enablePermission)
                require(phoneNumber != null && callType != null && callTimeStamp > 0)
            else
                require(callType != null && callTimeStamp > 0)

            // Null when the extra is absent, as with the four-argument createIntent or the
            // permission intent.
            val sbnPerson = IntentCompat.getParcelableExtra(intent, KEY_SBN_PERSON, SbnPerson::class.java)

            @Suppress("DEPRECATION")
            val blockExtras: CallExtras? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(KEY_BLOCK_REASON, CallExtras::class.java)
            } else {
                intent.getSerializableExtra(KEY_BLOCK_REASON)
            } as CallExtras?

            return AfterCallViewModel.Arguments(
                phoneNumber = phoneNumber,
                sbnPerson = sbnPerson,
                callType = callType,
                callTimeStamp = callTimeStamp,
                blockTimestamp = blockTimestamp,
                blockReason = blockExtras,
                enablePermission = enablePermission,
            )
        }

    companion object {

        private const val KEY_SBN_PERSON = "cid_key_sbn_person"
        private const val KEY_CALL_TYPE = "cid_key_call_type"
        private const val KEY_CALL_TIMESTAMP = "cid_key_call_timestamp"
        private const val KEY_BLOCKED_CALL = "cid_key_blocked_call"
        private const val KEY_BLOCKED_TIMESTAMP = "cid_key_blocked"
        private const val KEY_PHONE_NUMBER = "cid_key_phone_number"
        private const val KEY_BLOCK_REASON = "cid_block_reason"
        private const val KEY_ENABLE_PERMISSION = "cid_key_enable_permission"
        private const val TAG_AFTER_CALL: String = "cid_tag_after_call"

        private const val ACTION_DESTROY: String = "me.sync.callerid.sdk.ACTION_DESTROY"
        const val TAG: String = "AfterCallActivity"

        /**
         * This overload also stores sbnPerson, which may be null.
         */
        fun createIntent(
            context: Context,
            phoneNumber: String,
            sbnPerson: SbnPerson?,
            callType: CallLogType,
            callTimeStamp: Long,
        ): Intent =
            Intent(context, CidAfterCallActivity::class.java).apply {
                putExtra(KEY_PHONE_NUMBER, phoneNumber)
                putExtra(KEY_SBN_PERSON, sbnPerson)
                putExtra(KEY_CALL_TYPE, callType)
                putExtra(KEY_CALL_TIMESTAMP, callTimeStamp)
            }

        fun createIntent(
            context: Context,
            phoneNumber: String,
            callType: CallLogType,
            callTimeStamp: Long,
        ): Intent =
            Intent(context, CidAfterCallActivity::class.java).apply {
                putExtra(KEY_PHONE_NUMBER, phoneNumber)
                putExtra(KEY_CALL_TYPE, callType)
                putExtra(KEY_CALL_TIMESTAMP, callTimeStamp)
            }

        /**
         * Adds extras to an existing intent and returns that same instance, so it can be chained
         * after createIntent.
         */
        fun setBlockedCall(intent: Intent, timestamp: Long): Intent =
            intent.apply {
                putExtra(KEY_BLOCKED_CALL, true)
                putExtra(KEY_BLOCKED_TIMESTAMP, timestamp)
            }

        fun setBlockReason(
            intent: Intent,
            blockReason: CallExtras?,
        ): Intent =
            intent.apply {
                // A null reason leaves the extra unset, and arguments then reads blockReason as
                // null.
                if (blockReason != null)
                    putExtra(KEY_BLOCK_REASON, blockReason)
            }

        fun createEnablePermissionIntent(
            context: Context,
            callType: CallLogType,
            callTimeStamp: Long,
        ): Intent =
            Intent(context, CidAfterCallActivity::class.java).apply {
                putExtra(KEY_ENABLE_PERMISSION, true)
                putExtra(KEY_CALL_TYPE, callType)
                putExtra(KEY_CALL_TIMESTAMP, callTimeStamp)
            }

        /**
         * setPackage limits delivery to this app's own receivers. Every live instance finishes,
         * and nothing happens if none is open.
         */
        fun sendDestroy(context: Context) {
            Intent().apply {
                action = ACTION_DESTROY
                setPackage(context.packageName)
                context.sendBroadcast(this)
            }
        }
    }
}
