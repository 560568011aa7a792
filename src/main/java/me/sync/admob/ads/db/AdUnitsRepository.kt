/*
 * Adapts the Room ad-unit DAO to IAdUnitsRepository. Each read copies the stored rows into AdUnit
 * values. update turns AdUnits back into AdUnitDTO rows and writes them inside one database
 * transaction.
 */
package me.sync.admob.ads.db

import androidx.room.RoomDatabase
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.AdUnitsDao
import me.sync.admob.sdk.IAdUnitsRepository

@Singleton
internal class AdUnitsRepository @Inject constructor(
    private val dao: AdUnitsDao,
    private val db: RoomDatabase,
    ): IAdUnitsRepository {

    override suspend fun getAll(): List<AdUnit> {
        // Each DAO row is copied field by field into an AdUnit. The three list reads differ only
        // in which DAO query feeds this mapping.
        return dao.getAll().map { AdUnit(it.adUnitId, it.type, it.isNative, it.isInline) }
    }

    override suspend fun getBannerAdUnits(): List<AdUnit> {
        return dao.getAllBanners().map { AdUnit(it.adUnitId, it.type, it.isNative, it.isInline) }
    }

    override suspend fun getNativeAdUnits(): List<AdUnit> {
        return dao.getAllNative().map { AdUnit(it.adUnitId, it.type, it.isNative, it.isInline) }
    }

    override suspend fun hasAdUnits(): Boolean {
        // Returns true only when the DAO counts at least one stored row; a count of 0 gives false.
        return dao.getCount() > 0
    }

    override suspend fun removeAll() {
        dao.removeAll()
    }

    override suspend fun update(adUnits: List<AdUnit>) {
        // Room runs the block in one transaction, so the DAO write commits as a whole or not at
        // all. Here this refers to the repository.
        db.runInTransaction {
            replaceAll(this, adUnits)
        }
    }

    companion object {

        private fun replaceAll(repository: AdUnitsRepository, adUnits: List<AdUnit>) {
            repository.dao.updateAll(
                adUnits.map { adUnit ->
                    AdUnitDTO(
                        adUnitId = adUnit.id,
                        type = adUnit.type,
                        isNative = adUnit.isNative,
                        isInline = adUnit.isInline,
                    )
                }
            )
        }
    }
}
