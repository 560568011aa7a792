/*
 * Provides one application-scoped Room database for the SDK, built with logging callbacks and a
 * chain of migrations. The step from version 1 to 2 is registered only while
 * CallerIdMigrations.isMigrating is true, and the later steps are always added.
 */
package me.sync.callerid

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck

import javax.inject.Singleton

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.internal.db.SdkDatabase

@Module
@DisableInstallInCheck
object DatabaseModule {

    @Provides
    @Singleton
    fun provideSdkDatabase(
        @ApplicationContext context: Context,
    ): SdkDatabase {
        val builder = Room.databaseBuilder(
            context,
            SdkDatabase::class.java,
            "me.sync.caller_id_sdk.db"
        )
            .addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // Logs the version Room reports when the database is created and each time it
                    // is opened.
                    Debug.Log.v("DataBaseModule", "onCreate: ${db.version} :: 5")
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    Debug.Log.v("DataBaseModule", "onOpen: ${db.version} :: 5")
                }
            })

        // With isMigrating false, a database still at version 1 has no registered path to version
        // 2, so Room cannot migrate it from there.
        val migrations = if (CallerIdMigrations.isMigrating) {
            arrayOf(CallerIdMigrations.MIGRATION_1_2)
        } else {
            emptyArray<Migration>()
        }.toMutableList().also {
            it.add(CallerIdMigrations.MIGRATION_2_3)
            it.add(CallerIdMigrations.MIGRATION_3_4)
            it.add(CallerIdMigrations.MIGRATION_4_5)
        }.toTypedArray()

        // Three migrations are always appended, so the isNotEmpty check always takes the
        // addMigrations branch.
        return builder
            .let { if (migrations.isNotEmpty()) it.addMigrations(*migrations) else it }
            .build()
    }
}
