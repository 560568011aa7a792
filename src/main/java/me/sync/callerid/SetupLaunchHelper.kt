package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupConfigProvider

class SetupLaunchHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val setupConfigProvider: CidSetupConfigProvider?,
    private val gameSetupConfigProvider: CidGameSetupConfigProvider,
) {

    companion object {
        fun isForceDirectToPermission(activity: CidSetupActivity): Boolean {
            // False when the activity has no intent or the extra is absent; true only when the
            // launcher set the key.
            return activity.intent?.getBooleanExtra("key-setup-force-direct-to-permission", false) ?: false
        }
    }
}
