/*
 * Lets the host supply the ads retention config that the SDK reads.
 */
package me.sync.callerid.sdk

/**
 * Supplies the retention settings; a host may set its own with withCidRetentionConfigProvider.
 */
interface CidRetentionConfigProvider {
    val retentionConfig: CidAdsRetentionConfig
}
