/*
 * Defines Room schema migrations for versions 1 through 5 of the caller-id database, each exposed
 * as a shared instance. Each migrate runs its statements inside one transaction, so a failing step
 * leaves that migration's changes unapplied. Room chains migrations by their version pairs, so a
 * version 2 database moving to 5 runs 2 to 3, then 3 to 4, then 4 to 5.
 */
package me.sync.callerid

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object CallerIdMigrations {

    /**
     * Volatile, so a write on one thread is visible to reads on other threads without locking.
     */
    @Volatile
    var isMigrating: Boolean = false

    val MIGRATION_1_2 = Migration1To2()
    val MIGRATION_2_3 = Migration2To3()
    val MIGRATION_3_4 = Migration3To4()
    val MIGRATION_4_5 = Migration4To5()

    class Migration1To2 : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.beginTransaction()
            try {
                // IF NOT EXISTS keeps this from failing on a database that already has some of
                // these tables; any table that already exists keeps its old columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ad_unit` (`id` TEXT NOT NULL, `type` TEXT, `is_native` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_numbers` (`phone_number` TEXT NOT NULL, PRIMARY KEY(`phone_number`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `cachedCallerId` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fetchedTime` INTEGER NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `contactName` TEXT, `numOfReportedAsSpam` INTEGER NOT NULL, `isBigSpammer` INTEGER NOT NULL, `contactPhotoThumbnailUrl` TEXT, `contactPhotoUrl` TEXT, `country` TEXT, `countryCode` TEXT, `region` TEXT, `errorCode` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `geo_location` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_number` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `country` TEXT, `country_code` TEXT, `region` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_caller_id` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `thumbnail_path` TEXT, `photo_path` TEXT, `reported_as_spam` INTEGER NOT NULL, `is_big_spammer` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `suggestedName` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `suggestedName` TEXT, `suggestedAsSpammer` INTEGER)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `top_spammers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `reported_as_spam` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL)")
                // Unique indexes make a second row with the same phone number fail on insert,
                // while offline_caller_id gets a plain index and may hold duplicate numbers.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cachedCallerId_normalizedPhoneNumber` ON `cachedCallerId` (`normalizedPhoneNumber`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geo_location_phone_number` ON `geo_location` (`phone_number`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_offline_caller_id_phone_number` ON `offline_caller_id` (`phone_number`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestedName_normalizedPhoneNumber` ON `suggestedName` (`normalizedPhoneNumber`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_top_spammers_phone_number` ON `top_spammers` (`phone_number`)")
                // Reached only if every execSQL above returned, so endTransaction in finally
                // commits on success and rolls back when any statement throws.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    class Migration2To3 : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.beginTransaction()
            try {
                // SQLite's ALTER TABLE cannot change a primary key, so ad_unit is rebuilt: create
                // the new shape, copy the rows, drop the old table, rename the copy.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ad_unit_temp` (" +
                        "`ad_unit_id` TEXT NOT NULL, " +
                        "`type` TEXT, " +
                        "`is_native` INTEGER NOT NULL, " +
                        "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                        ")"
                )
                // Old id values move into ad_unit_id and _id is left out, so each copied row gets
                // a fresh autoincrement key; three rows become _id 1, 2 and 3 in copy order.
                db.execSQL(
                    "INSERT INTO `ad_unit_temp`(ad_unit_id, type, is_native) " +
                        "SELECT id, type, is_native FROM `ad_unit`"
                )
                // The old table must be dropped before the rename, because the target name has to
                // be free.
                db.execSQL("DROP TABLE `ad_unit`")
                db.execSQL("ALTER TABLE `ad_unit_temp` RENAME TO `ad_unit`")
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    class Migration3To4 : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.beginTransaction()
            try {
                // A NOT NULL column added to a table that already has rows needs a default, so
                // every existing ad unit gets is_inline 0.
                db.execSQL("ALTER TABLE `ad_unit` ADD COLUMN is_inline INTEGER NOT NULL DEFAULT 0")
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    class Migration4To5 : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.beginTransaction()
            try {
                // Only rows are deleted; these tables and their indexes remain, and
                // cachedCallerId, suggestedName, ad_unit and blocked_numbers keep their data.
                db.execSQL("DELETE FROM `geo_location`")
                db.execSQL("DELETE FROM `offline_caller_id`")
                db.execSQL("DELETE FROM `top_spammers`")
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
