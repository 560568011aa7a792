/*
 * Declares the Room database for analytics events and the DAO through which all access to its
 * table goes.
 */
package me.sync.callerid.internal.analytics.db

import androidx.room.RoomDatabase

/**
 * Room database of stored analytics events (file `me.sync.caller_id_sdk_analytics.db`, schema
 * version 1, one `event` table). Room instantiates AnalyticsDatabase_Impl.
 */
abstract class AnalyticsDatabase : RoomDatabase() {

    abstract fun eventsDao(): EventsDao
}
