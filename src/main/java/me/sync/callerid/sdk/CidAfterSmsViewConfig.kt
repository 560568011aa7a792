/*
 * Holds the three ways a blocked-contact label can be supplied: a literal string, a string
 * resource id, or a lambda.
 */
package me.sync.callerid.sdk

import androidx.annotation.StringRes

data class CidAfterSmsViewConfig(
    val blockedContactLabel: String? = null,
    @StringRes val blockedContactLabelResId: Int? = null,
    val onDisplay: (() -> String)? = null,
) {
    companion object {
        fun builder() = CidAfterSmsViewConfigBuilder()
    }
}
