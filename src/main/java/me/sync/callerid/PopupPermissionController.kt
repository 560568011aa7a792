package me.sync.callerid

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
}
