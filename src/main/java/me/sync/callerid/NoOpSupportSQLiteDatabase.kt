/*
 * Implements SupportSQLiteDatabase as a singleton that stores and runs nothing. Writes and SQL are
 * ignored, every query returns EmptyCursor.EMPTY, and numeric results are 0 except version, which
 * reads -1. Transaction and configuration calls are accepted and dropped, so callers can run their
 * usual sequence of calls without null checks.
 */
package me.sync.callerid

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import android.util.Pair
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.Locale

internal object NoOpSupportSQLiteDatabase : SupportSQLiteDatabase {
    override fun close() {}

    /**
     * Each call hands back a new statement that ignores bindings and execution.
     */
    override fun compileStatement(sql: String): SupportSQLiteStatement {
        return NoOpSupportSQLiteStatement()
    }

    override fun beginTransaction() {}

    override fun beginTransactionNonExclusive() {}

    override fun beginTransactionWithListener(transactionListener: SQLiteTransactionListener) {}

    override fun beginTransactionWithListenerNonExclusive(transactionListener: SQLiteTransactionListener) {}

    override fun endTransaction() {}

    override fun setTransactionSuccessful() {}

    /**
     * Stays false even between beginTransaction and endTransaction, since no transaction state is
     * kept.
     */
    override fun inTransaction() = false

    override val isDbLockedByCurrentThread: Boolean
        get() = false

    override fun yieldIfContendedSafely(): Boolean = false

    override fun yieldIfContendedSafely(sleepAfterYieldDelay: Long): Boolean = false

    /**
     * Always reads -1; the setter discards whatever is assigned.
     */
    override var version: Int
        get() = -1
        set(value) {}

    override val maximumSize: Long
        get() = 0

    override fun setMaximumSize(numBytes: Long): Long = 0

    override var pageSize: Long
        get() = 0
        set(value) {}

    override fun setForeignKeyConstraintsEnabled(enabled: Boolean) {}

    override fun enableWriteAheadLogging() = false

    override fun disableWriteAheadLogging() {}

    override val isWriteAheadLoggingEnabled: Boolean
        get() = false

    override val isReadOnly: Boolean
        get() = false

    /**
     * Reports closed, so callers that check isOpen before use will treat this database as
     * unusable.
     */
    override val isOpen: Boolean
        get() = false

    override fun needUpgrade(newVersion: Int) = false


    /**
     * No file backs this database, so there is no path to report.
     */
    override val path: String? get() = null

    override fun setLocale(locale: Locale) {}

    override fun setMaxSqlCacheSize(cacheSize: Int) {}

    override val attachedDbs: List<Pair<String, String>>?
        get() = emptyList()

    /**
     * Reports false rather than claiming the database passed an integrity check.
     */
    override val isDatabaseIntegrityOk: Boolean
        get() = false


    /**
     * All four query overloads ignore their SQL, arguments and cancellation signal and return the
     * same shared empty cursor.
     */
    override fun query(query: String, bindArgs: Array<out Any?>): Cursor {
        return EmptyCursor.EMPTY
    }

    override fun query(query: String): Cursor {
        return EmptyCursor.EMPTY
    }

    override fun query(query: SupportSQLiteQuery): Cursor {
        return EmptyCursor.EMPTY
    }

    override fun query(query: SupportSQLiteQuery, cancellationSignal: CancellationSignal?): Cursor {
        return EmptyCursor.EMPTY
    }

    /**
     * Returns 0 as the row id, and delete and update below report 0 affected rows.
     */
    override fun insert(table: String, conflictAlgorithm: Int, values: ContentValues): Long {
        return 0
    }

    override fun delete(table: String, whereClause: String?, whereArgs: Array<out Any?>?): Int {
        return 0
    }

    override fun update(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<out Any?>?
    ): Int {
        return 0
    }

    override fun execSQL(sql: String) {}

    override fun execSQL(sql: String, bindArgs: Array<out Any?>) {}

    /**
     * Binds and executes nothing; simpleQueryForString gives null and the numeric results give 0.
     */
    private class NoOpSupportSQLiteStatement : SupportSQLiteStatement {
        override fun close() {}

        override fun bindNull(index: Int) {}

        override fun bindDouble(index: Int, value: Double) {}

        override fun bindBlob(index: Int, value: ByteArray) {}

        override fun bindLong(index: Int, value: Long) {}

        override fun bindString(index: Int, value: String) {}

        override fun clearBindings() {}

        override fun execute() {}

        override fun executeInsert(): Long {
            return 0
        }

        override fun executeUpdateDelete(): Int {
            return 0
        }

        override fun simpleQueryForLong(): Long {
            return 0
        }

        override fun simpleQueryForString(): String? {
            return null
        }
    }
}
