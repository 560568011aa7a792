/*
 * Room callback that only writes verbose logs: the database's version when it is created and on
 * every open, each next to an expected version.
 */
package me.sync.callerid

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import me.sync.callerid.calls.debug.Debug

private const val ANALYTICS_DATABASE_VERSION = 5
private const val LOG_TAG = "AnalyticsDatabaseModule"

class AnalyticsDatabaseCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        Debug.Log.v(LOG_TAG, "onCreate: ${db.version} :: 1")
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        Debug.Log.v(LOG_TAG, "onOpen: ${db.version} :: $ANALYTICS_DATABASE_VERSION")
    }
}
