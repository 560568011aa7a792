package me.sync.callerid.sdk

/**
 * The host's values for the retention settings the remote config also carries
 * (retentionAdEnabled, retentionAdPercentage, retentionButtonColor, retentionTimerTime).
 */
data class CidAdsRetentionConfig(
    val isEnabled: Boolean? = null,
    val percentage: Int? = null,
    val buttonColor: String? = null,
    val timerTime: Int? = null,
)
