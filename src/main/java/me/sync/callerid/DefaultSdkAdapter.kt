package me.sync.callerid

/**
 * The SDK's own view for the after-call ad slot, used when the host gives no adapter.
 */
typealias DefaultSdkAdapter = AfterCallAdsViewFactory
