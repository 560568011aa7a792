/*
 * Collects blocked-contact label choices and passes them to CidAfterSmsViewConfig in build(). Each
 * overload sets its own field, so calling several keeps all of them, and
 * blockedContactLabel(context) decides which one is used.
 */
package me.sync.callerid.sdk

import androidx.annotation.StringRes

class CidAfterSmsViewConfigBuilder {
    @StringRes
    private var blockedContactLabelResId: Int? = null
    private var blockedContactLabel: String? = null
    private var onDisplay: (() -> String)? = null
    fun blockedContactLabel(@StringRes resId: Int) = apply { blockedContactLabelResId = resId }
    fun blockedContactLabel(label: String) = apply { blockedContactLabel = label }
    fun blockedContactLabel(getter: () -> String) = apply { onDisplay = getter }
    fun build() = CidAfterSmsViewConfig(blockedContactLabel, blockedContactLabelResId, onDisplay)
}
