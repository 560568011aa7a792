/*
 * Maps a suggest-name result to a user-facing error: null on success, a phone-specific message for
 * invalid numbers, otherwise a generic error.
 */
package me.sync.callerid

import android.content.Context
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

public fun SuggestNameResult.getSuggestNameErrorMessage(
    context: Context,
): String? = when (this) {
    SuggestNameResult.Success -> null
    SuggestNameResult.InvalidPhoneNumber -> context.getString(R.string.cid_suggestion_error_invalid_phone)
    else -> context.getString(R.string.cid_suggestion_error)
}
