/*
 * Declares the DAOs through which the SDK reaches this database; SdkDatabase_Impl creates each one
 * lazily and keeps a single instance per database.
 */
package me.sync.callerid.internal.db

import androidx.room.RoomDatabase
import me.sync.admob.sdk.AdUnitsDao
import me.sync.callerid.BlockedNumbersDao
import me.sync.callerid.CallerIdCacheDao
import me.sync.callerid.SuggestedNameDao

/**
 * The SDK's Room database (file `me.sync.caller_id_sdk.db`, schema version 5; tables ad_unit,
 * blocked_numbers, cachedCallerId, geo_location, offline_caller_id, suggestedName and
 * top_spammers). Room instantiates SdkDatabase_Impl.
 */
abstract class SdkDatabase : RoomDatabase() {

    abstract fun callerIdCacheDao(): CallerIdCacheDao

    abstract fun suggestedNameDao(): SuggestedNameDao

    /**
     * Backed by AdUnitsDaoImpl, whose updateAll blocks the calling thread.
     */
    abstract fun adUnitsDao(): AdUnitsDao

    abstract fun blockedNumbersDao(): BlockedNumbersDao
}
