/*
 * Suspending access to the stored ad units: all of them or those of one kind, presence, removal
 * and update.
 */
package me.sync.admob.sdk

interface IAdUnitsRepository {
    suspend fun getAll(): List<AdUnit>

    suspend fun getBannerAdUnits(): List<AdUnit>

    suspend fun getNativeAdUnits(): List<AdUnit>

    suspend fun hasAdUnits(): Boolean

    suspend fun removeAll()

    suspend fun update(adUnits: List<AdUnit>)
}
