/*
 * Pairs the layout and view ids used for an after-call native ad.
 */
package me.sync.callerid

import me.sync.admob.ads.CidAfterCallActivityNativeAd

data class NativeAdScreenIds(
    val layoutIds: CidAfterCallActivityNativeAd.LayoutIds,
    val viewIds: CidAfterCallActivityNativeAd.ViewIds
)
