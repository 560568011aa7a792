/*
 * Turns an AfterCallData into the subtitle text, contact icon and text colour shown for a caller.
 * Blocked and spam callers get special treatment at each step. getContactIconState builds on
 * getContactDisplayText. The two companion helpers need no injected dependencies.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.view.ContactIcon
import me.sync.sdkcallerid.R

class ContactIconResolver @Inject constructor(
    @param:ApplicationContext private val appContext: Context,
    private val sinceTimeHelper: SinceTimeHelper,
    private val contactDisplayUtils: ContactDisplayHelper,
) {

    /**
     * Returns the "don't answer" string for a blocked caller when replaceBlockedText is set.
     * Otherwise it returns the subtitle, but only when canShowSubtitle() allows it, and null in
     * every other case.
     */
    fun getContactDisplayText(
        callInfo: AfterCallData,
        replaceBlockedText: Boolean // Если(this.contactInfo.isBlocked && replaceBlockedText) == true - вернем appContext.getString(R.string.cid_dont_answer)
    ): String? = when {
        // This branch is checked first, so a blocked caller gets the replacement text even when
        // canShowSubtitle() is false.
        callInfo.contactInfo.isBlocked && replaceBlockedText -> appContext.getString(R.string.cid_dont_answer)
        callInfo.canShowSubtitle() -> if (callInfo.contactInfo.isBlocked && replaceBlockedText) {
            appContext.getString(R.string.cid_dont_answer)
        } else callInfo.getSubtitleText()

        else -> null
    }

    fun getContactIconState(
        contact: AfterCallData,
        forSmartDialog: Boolean
    ): ContactIcon {
        // Blocked or spam callers get no icon at all. So on the paths below, isBlocked and isSpam
        // are both false.
        val iconState = if (contact.contactInfo.isBlocked || contact.contactInfo.isSpam) {
            ContactIcon.None
        } else {
            if (forSmartDialog) {
                // The smart dialog shows only a text badge: the subtitle when allowed, otherwise a
                // Text icon holding null.
                val badge = if (contact.canShowSubtitle()) getContactDisplayText(contact, false) else null
                ContactIcon.Text(badge ?: null)
            } else {
                // The device contact's thumbnail wins when it is non-empty. Otherwise the SDK
                // contact's thumbnail is used.
                val contactAvatar = if (contact.deviceContact?.thumbnail.isNullOrEmpty()) {
                    contact.contactInfo.thumbnail
                } else {
                    contact.deviceContact?.thumbnail ?: ""
                }
                // The caller is never blocked on this path, so this is either the subtitle or
                // null. When it is null, the badge falls back to getSubtitleText(), or "" if that
                // is null too.
                val commonContactId = getContactDisplayText(contact, true)
                val badgeText = commonContactId ?: contact.getSubtitleText().orEmpty()
                val isBlocked = contact.contactInfo.isBlocked
                val spamType = contact.contactInfo.isSpam
                // When canShowSubtitle() is false, an empty badge is passed even though badgeText
                // was computed.
                contactDisplayUtils.getContactIcon(contactAvatar, if (contact.canShowSubtitle()) badgeText else "", spamType, isBlocked, forSmartDialog)
            }
        }
        return iconState
    }

    companion object {

        /**
         * Spam or blocked callers use the warning colour. Every other caller resolves to
         * cid_theme_text.
         */
        fun getContactColorResId(callInfo: AfterCallData) =
            if (callInfo.contactInfo.isSpam || callInfo.contactInfo.isBlocked) {
                R.color.cid_theme_warning
            } else if (callInfo.deviceContact?.displayName.isNullOrEmpty().not() || callInfo.contactInfo.name.isNotEmpty()) {
                R.color.cid_theme_text
            } else {
                R.color.cid_theme_text
            }

        /**
         * A caller counts as unnamed only when both the SDK name and the device contact's display
         * name are empty. A missing device contact counts as empty.
         */
        fun isUnnamed(callInfo: AfterCallData): Boolean {
            return callInfo.contactInfo.name.isEmpty() && callInfo.deviceContact?.displayName.isNullOrEmpty()
        }
    }
}
