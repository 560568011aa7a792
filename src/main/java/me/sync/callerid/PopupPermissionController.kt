package me.sync.callerid

import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import me.sync.callerid.sdk.CidNotificationListenerConfig

internal class PopupPermissionController @Inject constructor(
    @ApplicationContext val context: Context,
    checkPermissionUseCase: CheckPermissionUseCase,
    val notificationListenerConfig: CidNotificationListenerConfig,
    val popupActivityController: PopupActivityController,
) {

    /**
     * Holds the current permissions checker. It is null until the owner assigns one.
     */
    var controller: PermissionsChecker? = null

    /**
     * Opens the system's notification access screen; the result comes back to [fragment] under
     * request code 12421. The popup tells the user what to switch on there.
     */
    fun requestNotificationAccess(fragment: Fragment) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
            REQUEST_CODE_NOTIFICATIONS_ACCESS
        )
        popupActivityController.showPopupActivity(fragment.requireActivity(), 2)
    }

    private companion object {
        const val REQUEST_CODE_NOTIFICATIONS_ACCESS = 12421
    }
}
