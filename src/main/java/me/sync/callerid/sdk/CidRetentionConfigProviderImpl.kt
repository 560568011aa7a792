package me.sync.callerid.sdk

/**
 * The provider used when the host sets none: the config given to withRetentionConfig.
 */
internal class CidRetentionConfigProviderImpl(
    override val retentionConfig: CidAdsRetentionConfig,
) : CidRetentionConfigProvider
