package me.sync.callerid.sdk

/**
 * Результат проверки выполнения требований.
 */
public data class CidRequirementsMetResult(
    public val areMet: Boolean,
    public val message: String
)
