/*
 * Reads setup launch options from a CidSetupActivity's intent: a flag for going straight to
 * permissions, and a setup config that falls back to the injected provider.
 */
package me.sync.callerid

import android.content.Context
import androidx.core.content.IntentCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.CidSetupConfigProvider

class SetupLaunchHelper @Inject constructor(
    @ApplicationContext val context: Context,
    val setupConfigProvider: CidSetupConfigProvider?,
    val gameSetupConfigProvider: CidGameSetupConfigProvider,
) {

    fun isForceDirectToPermission(activity: CidSetupActivity): Boolean {
        // A missing intent and a missing extra both read as false.
        return activity.intent?.getBooleanExtra("key-setup-force-direct-to-permission", false) ?: false
    }

    /**
     * The config the setup was launched with, else the host's config provider's for the
     * activity's theme; null when there is neither.
     */
    fun getSetupConfig(activity: CidSetupActivity): CidSetupConfig? =
        activity.intent?.let {
            // The intent's parcelable config wins, and the provider is asked only when it is
            // absent, with whether the activity is in dark mode.
            IntentCompat.getParcelableExtra(it, CidSetupActivity.KEY_SETUP_CONFIG, CidSetupConfig::class.java)
        } ?: setupConfigProvider?.provideSetupConfig(activity.isDarkMode)
}
