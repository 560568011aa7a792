/*
 * Room implementation of the cache, with hand-written SQL against `cachedCallerId`. read maps one
 * cursor row to an entity. write and deleteNumbers each run their statement in a transaction. trim
 * keeps the newest rows by fetchedTime. get and put open an outer transaction around the
 * base-class logic, so the inner transactions nest inside it. If anything throws before
 * setTransactionSuccessful, the whole step rolls back.
 */
package me.sync.callerid

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import me.sync.callerid.internal.db.SdkDatabase

/**
 * Room data access for `cachedCallerId`. Writes run in their own transaction; get and put run the
 * whole read-expire or write-trim step in one transaction.
 */
internal class CallerIdCacheDaoImpl(database: SdkDatabase) : CallerIdCacheDao() {
    /**
     * Held as RoomDatabase for the transaction and compile calls. The same instance backs the
     * insert adapter and the trim statement.
     */
    private val database: RoomDatabase = database

    /**
     * OR REPLACE: the unique index on normalizedPhoneNumber makes a new result for a number
     * replace the cached row.
     */
    private val insertAdapter = object : EntityInsertionAdapter<CachedCallerIdEntity>(database) {
        // nullif(?, 0) turns an id of 0 into NULL, so the database assigns `_id` for a new entity
        // instead of storing 0.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `cachedCallerId` (`_id`,`fetchedTime`,`normalizedPhoneNumber`,`contactName`,`numOfReportedAsSpam`,`isBigSpammer`,`contactPhotoThumbnailUrl`,`contactPhotoUrl`,`country`,`countryCode`,`region`,`errorCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

        // Bind indexes 1 to 12 follow the column order in the INSERT. isBigSpammer is stored as 1
        // or 0, and read turns any non-zero value back into true.
        override fun bind(statement: SupportSQLiteStatement, entity: CachedCallerIdEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.timestamp)
            statement.bindString(3, entity.normalizedPhoneNumber)
            statement.bindNullableString(4, entity.contactName)
            statement.bindLong(5, entity.numOfReportedAsSpam.toLong())
            statement.bindLong(6, if (entity.isBigSpammer) 1L else 0L)
            statement.bindNullableString(7, entity.contactPhotoThumbnailUrl)
            statement.bindNullableString(8, entity.contactPhotoUrl)
            statement.bindNullableString(9, entity.country)
            statement.bindNullableString(10, entity.countryCode)
            statement.bindNullableString(11, entity.region)
            statement.bindLong(12, entity.errorCode.toLong())
        }
    }

    /**
     * Keeps the newest MAX_ENTRIES rows by fetch time and deletes the rest.
     */
    private val trimStatement = object : SharedSQLiteStatement(database) {
        // The LIMIT is bound by trim. For example, with 1005 rows and a limit of 1000, the 5 rows
        // with the oldest fetchedTime are deleted.
        override fun createQuery(): String =
            "DELETE FROM cachedCallerId WHERE _id NOT IN (SELECT _id FROM cachedCallerId ORDER BY fetchedTime DESC LIMIT ?)"
    }

    override fun read(normalizedPhone: String): CachedCallerIdEntity? {
        // Acquired with one bind argument. It is released in the finally block so that Room can
        // reuse it.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM cachedCallerId WHERE normalizedPhoneNumber = ?", 1)
        statement.bindString(1, normalizedPhone)
        // Room throws here if the call comes from inside a suspending transaction. The same check
        // opens write, deleteNumbers and trim.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            // An empty result means the number is not cached. The unique index allows at most one
            // matching row.
            if (!cursor.moveToFirst()) return null
            // getColumnIndexOrThrow fails if the table lacks a column, so a schema change must be
            // matched here.
            return CachedCallerIdEntity(
                id = cursor.getLong(getColumnIndexOrThrow(cursor, "_id")),
                timestamp = cursor.getLong(getColumnIndexOrThrow(cursor, "fetchedTime")),
                normalizedPhoneNumber = cursor.getString(getColumnIndexOrThrow(cursor, "normalizedPhoneNumber")),
                contactName = cursor.getStringOrNull(getColumnIndexOrThrow(cursor, "contactName")),
                numOfReportedAsSpam = cursor.getInt(getColumnIndexOrThrow(cursor, "numOfReportedAsSpam")),
                isBigSpammer = cursor.getInt(getColumnIndexOrThrow(cursor, "isBigSpammer")) != 0,
                contactPhotoThumbnailUrl = cursor.getStringOrNull(getColumnIndexOrThrow(cursor, "contactPhotoThumbnailUrl")),
                contactPhotoUrl = cursor.getStringOrNull(getColumnIndexOrThrow(cursor, "contactPhotoUrl")),
                country = cursor.getStringOrNull(getColumnIndexOrThrow(cursor, "country")),
                countryCode = cursor.getStringOrNull(getColumnIndexOrThrow(cursor, "countryCode")),
                region = cursor.getStringOrNull(getColumnIndexOrThrow(cursor, "region")),
                errorCode = cursor.getInt(getColumnIndexOrThrow(cursor, "errorCode")),
            )
        } finally {
            // The cursor is closed before the query is released back to Room, on both the success
            // and the exception paths.
            cursor.close()
            statement.release()
        }
    }

    override fun write(entity: CachedCallerIdEntity) {
        database.assertNotSuspendingTransaction()
        // When called from put, this transaction nests inside put's own, and the final commit
        // happens only when put ends.
        database.beginTransaction()
        try {
            insertAdapter.insert(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns the number of rows deleted, which is 0 when no number matched.
     */
    override fun deleteNumbers(vararg normalizedPhones: String): Int {
        database.assertNotSuspendingTransaction()
        val sql = newStringBuilder()
        sql.append("DELETE FROM cachedCallerId WHERE normalizedPhoneNumber IN (")
        // One placeholder per argument: two numbers give "IN (?,?)".
        appendPlaceholders(sql, normalizedPhones.size)
        sql.append(")")
        val statement = database.compileStatement(sql.toString())
        // SQLite bind indexes start at 1, so the argument at position 0 goes to index 1.
        normalizedPhones.forEachIndexed { index, phone -> statement.bindString(index + 1, phone) }
        database.beginTransaction()
        try {
            val result = statement.executeUpdateDelete()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    override fun trim() {
        database.assertNotSuspendingTransaction()
        val statement = trimStatement.acquire()
        // Binds MAX_ENTRIES, 1000, as the LIMIT of the subquery.
        statement.bindLong(1, MAX_ENTRIES)
        try {
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            // The statement is released even if the delete throws, so the shared compiled
            // statement stays available.
            trimStatement.release(statement)
        }
    }

    /**
     * The read and any expiry delete commit together. If either throws, nothing is committed.
     */
    override fun get(normalizedPhone: String): CachedCallerIdEntity? {
        database.beginTransaction()
        try {
            val result = super.get(normalizedPhone)
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Because write and trim share this transaction, a failing trim also undoes the write.
     */
    override fun put(cachedCallerIdEntity: CachedCallerIdEntity) {
        database.beginTransaction()
        try {
            super.put(cachedCallerIdEntity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Maps a null field to SQL NULL, because bindString does not accept null.
     */
    private fun SupportSQLiteStatement.bindNullableString(index: Int, value: String?) {
        if (value == null) bindNull(index) else bindString(index, value)
    }

    /**
     * The isNull check keeps absent optional columns as null in the entity.
     */
    private fun Cursor.getStringOrNull(index: Int): String? =
        if (isNull(index)) null else getString(index)

    private companion object {
        /** Upper bound on cached lookups kept by trim. */
        const val MAX_ENTRIES = 1000L
    }
}
