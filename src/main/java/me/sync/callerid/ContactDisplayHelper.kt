/*
 * Turns an optional CallerInfo and a raw phone number into the name, icon, colours and location a
 * caller screen shows. When the caller info is null or its fields are empty, each method falls
 * back in a fixed order. The injected phone number helper does the formatting and geo lookup, and
 * the application context supplies strings and colours. The methods keep no state, so they can be
 * called in any order.
 */
package me.sync.callerid

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import me.sync.callerid.calls.view.ContactIcon
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

class ContactDisplayHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) {

    /**
     * Tries candidates in this order through the or chain: the contact's own name, then its server
     * name, then the number formatted for display, then the suggested name. With null caller info,
     * only the formatted number and the empty fallback remain.
     */
    fun getContactName(contactInfo: CallerInfo?, phoneNumber: String): String = (
        contactInfo?.let { it.name.or(it.names.serverName) }
    ).or(
        phoneNumberHelper.formatNumber(phoneNumber).getUnicodeFormatted()
    ).or(
        contactInfo?.names?.suggestedName.orEmpty()
    ).orEmpty()

    fun getContactName(
        contactInfo: CallerInfo?,
        phoneNumber: String,
        useDefaultHint: Boolean,
    ): String =
        if (contactInfo?.isSpam == true && useDefaultHint) {
            // A spam caller gets the don't-answer string in place of a name, but only when
            // useDefaultHint is true; otherwise the plain lookup above runs.
            context.getString(R.string.cid_dont_answer)
        }
        else getContactName(contactInfo, phoneNumber)

    fun getContactIcon(
        contactInfo: CallerInfo?,
        private: Boolean,
    ): ContactIcon =
        if (contactInfo == null) {
            // With no caller info, the photo icon gets an empty URL and an empty name.
            ContactIcon.Photo("", "")
        }
        else {
            // The caller's blocked flag is passed as isBusiness, so blocked callers also end up
            // with the warning icon.
            getContactIcon(
                contactInfo.thumbnail,
                contactInfo.name.or(contactInfo.names.serverName).orEmpty(),
                contactInfo.isBlocked,
                contactInfo.isSpam,
                private,
            )
        }

    fun getContactIcon(
        thumbnailUrl: String,
        name: String,
        isBusiness: Boolean,
        isSpam: Boolean,
        private: Boolean,
    ): ContactIcon =
        if (isSpam || isBusiness) {
            // Spam or business outranks privacy: such callers get the warning icon even when
            // private is true.
            ContactIcon.Warning
        }
        else if (private) {
            ContactIcon.Initials(name.nullIfBlank())
        }
        else {
            ContactIcon.Photo(thumbnailUrl, name)
        }

    @ColorInt
    fun getBottomLineColor(contactInfo: CallerInfo?): Int =
        when {
            // Spam and blocked callers both get the warning colour; null caller info falls through
            // to the main colour.
            contactInfo?.isSpam == true || contactInfo?.isBlocked == true -> {
                ContextCompat.getColor(context, R.color.cid_theme_warning)
            }
            else -> {
                ContextCompat.getColor(context, R.color.cid_theme_main)
            }
        }

    /**
     * Unlike getBottomLineColor, this returns the colour resource id rather than a resolved
     * colour, so callers must resolve it themselves.
     */
    @ColorRes
    fun getNameColor(contactInfo: CallerInfo?): Int =
        when {
            contactInfo?.isSpam == true || contactInfo?.isBlocked == true -> {
                R.color.cid_theme_warning
            }
            else -> {
                R.color.cid_theme_text
            }
        }

    fun getLocation(contactInfo: CallerInfo?, phoneNumber: String): String =
        with(getLocationViaServer(contactInfo)) {
            // Server data wins, and the geo description from the number is used only when both
            // place and country are blank; e.g. a blank placeId with country "FR" gives "FR".
            if(isEmpty()) {
                phoneNumberHelper.getGeoDescription(phoneNumber).orEmpty()
            } else {
                this
            }
        }

    /**
     * Blank parts are dropped before joining, so two parts give "a, b", one part gives it alone
     * and none gives an empty string.
     */
    private fun getLocationViaServer(contactInfo: CallerInfo?): String =
        listOf(
            contactInfo?.let { it.placeId.nullIfBlank() },
            contactInfo?.let { it.country.nullIfBlank() },
        ).filterNotNull().joinToString(", ")


    /**
     * Returns the formatted number only when a non-empty contact or server name exists; otherwise
     * it returns null.
     */
    fun getPhone(contactInfo: CallerInfo?, phoneNumber: String): String? =
        (contactInfo?.let { it.name.or(it.names.serverName) }).let {
                if(it != null && it.isNotEmpty()) {
                    phoneNumberHelper.formatNumber(phoneNumber).getUnicodeFormatted()
                } else {
                    null
                }
            }
}
