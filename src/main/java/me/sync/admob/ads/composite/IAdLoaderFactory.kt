/*
 * Contract for building composite loaders. The single-unit defaults wrap the unit in a one-element
 * list and delegate.
 */
package me.sync.admob.ads.composite

import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAdCompositeLoader

interface IAdLoaderFactory {
    fun createLoader(adUnits: List<AdUnit>): IAdCompositeLoader
    fun createLoader(adUnits: () -> List<AdUnit>): IAdCompositeLoader
    fun createLoader(adUnit: AdUnit): IAdCompositeLoader {
        return createLoader(listOf(adUnit))
    }
    fun createLoaderForAdUnit(adUnit: () -> AdUnit): IAdCompositeLoader {
        // adUnit() is resolved lazily on every getAdUnits call.
        return createLoader { listOf(adUnit()) }
    }
}
