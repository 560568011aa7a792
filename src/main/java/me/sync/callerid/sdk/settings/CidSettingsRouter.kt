/*
 * The host implements this; the SDK passes in the activity to start from.
 */
package me.sync.callerid.sdk.settings

import android.app.Activity

/**
 * Opens the host app's own settings screen from the SDK's screens.
 */
interface CidSettingsRouter {
    fun openSettings(activity: Activity)
}
