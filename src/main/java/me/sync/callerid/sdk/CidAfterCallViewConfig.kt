/*
 * Holds three alternative sources for the blocked-contact label; the blockedContactLabel(context)
 * extension picks one or falls back to a default string.
 */
package me.sync.callerid.sdk

import androidx.annotation.StringRes

data class CidAfterCallViewConfig(
    val blockedContactLabel: String? = null,
    @get:StringRes
    val blockedContactLabelResId: Int? = null,
    val onDisplay: (() -> String)? = null,
) {
    companion object {
        fun builder(): CidAfterCallViewConfigBuilder {
            return CidAfterCallViewConfigBuilder()
        }
    }
}
