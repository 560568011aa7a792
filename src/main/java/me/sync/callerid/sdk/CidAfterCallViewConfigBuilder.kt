/*
 * Fluent builder for CidAfterCallViewConfig. Each blockedContactLabel overload fills its own
 * field, so calling several keeps all of them, and the resolver later prefers the string, then the
 * resource id, then the getter. Fields left unset stay null.
 */
package me.sync.callerid.sdk

class CidAfterCallViewConfigBuilder {
    private var blockedContactLabel: String? = null
    private var blockedContactLabelResId: Int? = null
    private var onDisplay: (() -> String)? = null

    /**
     * A resource id such as R.string.x resolves to this Int overload, not the String one.
     */
    fun blockedContactLabel(resId: Int): CidAfterCallViewConfigBuilder {
        this.blockedContactLabelResId = resId
        return this
    }

    fun blockedContactLabel(label: String): CidAfterCallViewConfigBuilder {
        this.blockedContactLabel = label
        return this
    }

    fun blockedContactLabel(getter: () -> String): CidAfterCallViewConfigBuilder {
        this.onDisplay = getter
        return this
    }

    fun build() : CidAfterCallViewConfig {
        return CidAfterCallViewConfig(
            blockedContactLabel = blockedContactLabel,
            blockedContactLabelResId = blockedContactLabelResId,
            onDisplay = onDisplay,
        )
    }
}
