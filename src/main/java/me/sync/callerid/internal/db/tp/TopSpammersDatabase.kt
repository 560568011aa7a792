/*
 * Room database for the top-spammers table; its one abstract DAO getter satisfies
 * SpammersDatabase, so callers reach the table only through TopSpammerDao.
 */
package me.sync.callerid.internal.db.tp

import androidx.room.RoomDatabase
import me.sync.callerid.SpammersDatabase
import me.sync.callerid.TopSpammerDao

/**
 * Room database of the downloaded top spammers (schema version 1, one `top_spammers` table),
 * opened through SQLCipher by TopSpammersDatabaseProvider. Room instantiates
 * TopSpammersDatabase_Impl.
 */
internal abstract class TopSpammersDatabase : RoomDatabase(), SpammersDatabase {

    abstract override fun topSpammersDao(): TopSpammerDao
}
