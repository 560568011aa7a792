package me.sync.callerid.sdk

/**
 * Holds seven grant flags for permissions and roles, plus an isLimitedMode flag, as one immutable
 * value.
 */
data class CidCallerIdPermissionState(
    val isLimitedMode: Boolean,
    val isContactsGranted: Boolean,
    val isPhoneGranted: Boolean,
    val isCallLogGranted: Boolean,
    val isNotificationsGranted: Boolean,
    val isDrawOnTopGranted: Boolean,
    val isCallScreeningRoleGranted: Boolean,
    val isNotificationAccessGranted: Boolean
)
