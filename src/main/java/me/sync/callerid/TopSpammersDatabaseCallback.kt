/*
 * Room callback that only logs the database version on creation and on each open, beside
 * DATABASE_VERSION. onOpen logs under a different tag.
 */
package me.sync.callerid

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import me.sync.callerid.calls.debug.Debug

private const val DATABASE_VERSION = 1
private const val LOG_TAG = "TopSpammersDatabaseProvider"

class TopSpammersDatabaseCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        Debug.Log.v(LOG_TAG, "onCreate: ${db.version} :: $DATABASE_VERSION")
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        Debug.Log.v("DataBaseModule", "onOpen: ${db.version} :: $DATABASE_VERSION")
    }
}
