/*
 * Stores and reads ad unit records in ad_unit. getAll, getAllBanners and getAllNative share select
 * and differ only in a filter on is_native, while getCount follows the same acquire, query, close
 * and release steps to return one integer. insertAdapter and removeAllStatement are built once per
 * DAO and reused on every call. updateAll replaces the table's whole contents: the transaction
 * deleteAll opens nests inside updateAll's, so if the insert throws, the delete is rolled back too
 * and the old rows remain.
 */
package me.sync.callerid.internal.db

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import me.sync.admob.ads.db.AdUnitDTO
import me.sync.admob.sdk.AdUnitsDao

/**
 * Room data access for `ad_unit`. Suspending reads and removeAll run on Room's executors;
 * updateAll runs blocking in its own (possibly nested) transaction.
 */
internal class AdUnitsDaoImpl(database: SdkDatabase) : AdUnitsDao {
    private val database: RoomDatabase = database

    private val insertAdapter = object : EntityInsertionAdapter<AdUnitDTO>(database) {
        // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns a new _id; an entity
        // with id 0 adds a row, while one with id 7 replaces any row whose _id is 7.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ad_unit` (`ad_unit_id`,`type`,`is_native`,`is_inline`,`_id`) VALUES (?,?,?,?,nullif(?, 0))"

        override fun bind(statement: SupportSQLiteStatement, entity: AdUnitDTO) {
            statement.bindString(1, entity.adUnitId)
            val type = entity.type
            if (type == null) statement.bindNull(2) else statement.bindString(2, type)
            // Flags are stored as 1 or 0; select reads any non-zero value back as true.
            statement.bindLong(3, if (entity.isNative) 1L else 0L)
            statement.bindLong(4, if (entity.isInline) 1L else 0L)
            statement.bindLong(5, entity.id)
        }
    }

    /**
     * Removes every row but not SQLite's AUTOINCREMENT counter, so ids assigned after a clear keep
     * rising past earlier ones.
     */
    private val removeAllStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM ad_unit"
    }

    override suspend fun getAll(): List<AdUnitDTO> = select("SELECT * FROM ad_unit")

    /**
     * Since bind writes only 1 or 0 to is_native, banners and native units together make up
     * exactly the rows getAll returns.
     */
    override suspend fun getAllBanners(): List<AdUnitDTO> = select("SELECT * FROM ad_unit WHERE is_native = 0")

    override suspend fun getAllNative(): List<AdUnitDTO> = select("SELECT * FROM ad_unit WHERE is_native = 1")

    override suspend fun getCount(): Int {
        val statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ad_unit", 0)
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            val cursor = query(database, statement, false, null)
            try {
                // COUNT(*) yields one row even for an empty table; the fallback of 0 covers a
                // cursor with none.
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    override suspend fun removeAll() {
        CoroutinesRoom.execute(database, true, Callable { deleteAll() })
    }

    /**
     * Blocking: Room's beginTransaction rejects the main thread unless main-thread queries are
     * allowed, and the assertion before it rejects a call made inside a suspending transaction.
     */
    override fun updateAll(adUnits: List<AdUnitDTO>) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            deleteAll()
            // An empty list leaves the table empty; of several rows with the same non-zero id, the
            // last one given is kept.
            insertAdapter.insert(adUnits)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    private fun deleteAll() {
        val statement = removeAllStatement.acquire()
        try {
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            removeAllStatement.release(statement)
        }
    }

    private suspend fun select(sql: String): List<AdUnitDTO> {
        val statement = RoomSQLiteQuery.acquire(sql, 0)
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            val cursor = query(database, statement, false, null)
            try {
                // Columns are found by name, so SELECT * works whatever their order; a missing
                // column throws.
                val idIndex = getColumnIndexOrThrow(cursor, "_id")
                val adUnitIdIndex = getColumnIndexOrThrow(cursor, "ad_unit_id")
                val typeIndex = getColumnIndexOrThrow(cursor, "type")
                val isNativeIndex = getColumnIndexOrThrow(cursor, "is_native")
                val isInlineIndex = getColumnIndexOrThrow(cursor, "is_inline")
                val list = ArrayList<AdUnitDTO>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(
                        AdUnitDTO(
                            adUnitId = cursor.getString(adUnitIdIndex),
                            type = if (cursor.isNull(typeIndex)) null else cursor.getString(typeIndex),
                            isNative = cursor.getInt(isNativeIndex) != 0,
                            isInline = cursor.getInt(isInlineIndex) != 0,
                            id = cursor.getLong(idIndex),
                        )
                    )
                }
                list
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }
}
