/*
 * Room DAO over the ad_unit table. Its suspend queries read all units, or only banners or native
 * units by is_native (stored as 0 or 1), count the rows, or delete them all.
 */
package me.sync.admob.sdk

import androidx.room.Dao
import androidx.room.Query
import me.sync.admob.ads.db.AdUnitDTO

@Dao
interface AdUnitsDao {
    @Query("SELECT * FROM ad_unit")
    suspend fun getAll(): List<AdUnitDTO>

    @Query("SELECT * FROM ad_unit WHERE is_native = 0")
    suspend fun getAllBanners(): List<AdUnitDTO>

    @Query("SELECT * FROM ad_unit WHERE is_native = 1")
    suspend fun getAllNative(): List<AdUnitDTO>

    @Query("SELECT COUNT(*) FROM ad_unit")
    suspend fun getCount(): Int

    @Query("DELETE FROM ad_unit")
    suspend fun removeAll()

    /**
     * Replaces every stored unit with [adUnits]. Blocking: callers run it inside a transaction.
     */
    fun updateAll(adUnits: List<AdUnitDTO>)
}
