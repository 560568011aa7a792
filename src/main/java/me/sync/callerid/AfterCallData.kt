/*
 * Holds one call's caller data and derives the name the after-call screen shows. The subtitle
 * check, the subtitle text and the unknown-caller check all rest on getDisplayName, so changing it
 * changes all three.
 */
package me.sync.callerid

import me.sync.callerid.contacts.base.legacy.model.DeviceContact

/**
 * Everything known about the caller of one call: the call, the backend's caller info, the
 * matching address-book contact if any, how many calls came from the number ([callCount], -1
 * when unknown) and whether the backend has caller ID for it ([hasCallerId], null when unknown).
 */
data class AfterCallData(
    val callInfo: CallInfo,
    val contactInfo: CallerInfo,
    val deviceContact: DeviceContact?,
    val callCount: Int,
    val hasCallerId: Boolean?,
) {
    fun phoneNumber(): String = callInfo.phoneNumber

    /**
     * The address-book name first, then the backend's name; null when neither is known.
     */
    fun getDisplayName(): String? =
        deviceContact?.displayName.nullIfBlank() ?: contactInfo.name.nullIfBlank()

    fun canShowSubtitle(): Boolean = getDisplayName() != null

    /**
     * The same value as the display name, so the subtitle repeats it, and it is null exactly when
     * canShowSubtitle is false.
     */
    fun getSubtitleText(): String? = getDisplayName()

    /**
     * Neither in the address book nor named by the backend.
     */
    fun isUnknownCaller(): Boolean = getDisplayName() == null
}
