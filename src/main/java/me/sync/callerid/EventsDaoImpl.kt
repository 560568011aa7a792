/*
 * Room data access for the analytics event table. Writes run inside explicit transactions that
 * commit only if setTransactionSuccessful is reached, otherwise endTransaction rolls them back.
 * Reads map each row's event, timestamp and _id columns into an EventDTO. getAll and getCount run
 * once on Room's coroutine executor with cancellation support, while observeAll returns a Flow
 * that re-runs the same query whenever the event table changes.
 */
package me.sync.callerid

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.internal.analytics.db.AnalyticsDatabase
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.db.EventsDao

class EventsDaoImpl(
    __db: AnalyticsDatabase,
) : EventsDao {
    private val __db: RoomDatabase = __db

    /**
     * Raw query against the database; the caller owns the returned cursor and must close it.
     */
    override fun runQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

    override fun upsert(dto: EventDTO): Long {
        // Dao.DaoHelper.upsert is called with this DAO inside one transaction, so whatever writes
        // it makes commit or roll back together.
        __db.beginTransaction()
        try {
            val _result = Dao.DaoHelper.upsert(this, dto)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    override fun insert(dto: EventDTO): Long {
        // Room throws here when called from a coroutine context inherited from a suspending
        // transaction.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _result = __insertAdapterOfEventDTO.insertAndReturnId(dto)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    override fun insert(list: List<EventDTO>): List<Long> {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // One transaction covers the whole list, so either every row is inserted or none; the
            // ids come back in list order.
            val _result = __insertAdapterOfEventDTO.insertAndReturnIdsList(list)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    override fun update(dto: EventDTO) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterOfEventDTO.handle(dto)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun update(list: List<EventDTO>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // All rows are updated in one transaction, so a failure part-way leaves none of them
            // changed.
            __updateAdapterOfEventDTO.handleMultiple(list)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteSync(ids: List<Int>) {
        __db.assertNotSuspendingTransaction()
        val _stringBuilder = newStringBuilder()
        _stringBuilder.append("delete from event WHERE _id in (")
        val _inputSize = ids.size
        // The placeholder count equals ids.size, for example three ids give _id in (?,?,?), bound
        // from index 1 in list order.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql = _stringBuilder.toString()
        val _stmt = __db.compileStatement(_sql)
        var _argIndex = 1
        for (_item: Int? in ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex)
            } else {
                // SQLite binds integers as long, so each Int is widened.
                _stmt.bindLong(_argIndex, _item.toLong())
            }
            _argIndex++
        }
        // The statement is compiled and bound before the transaction opens; only its execution
        // runs inside it.
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override suspend fun getAll(): List<EventDTO> {
        val _sql = "select * from event"
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal = createCancellationSignal()
        // false means the query is not wrapped in a transaction; the cancellation signal lets a
        // cancelled coroutine stop the running query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,
            Callable<List<EventDTO>> {
                val _cursor = query(__db, _statement, false, null)
                try {
                    // Column lookups throw if the table lacks a column, rather than reading from a
                    // wrong index.
                    val _cursorIndexOfEvent = getColumnIndexOrThrow(_cursor, "event")
                    val _cursorIndexOfTimestamp = getColumnIndexOrThrow(_cursor,
                        "timestamp")
                    val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "_id")
                    // Sized to the row count so the list does not need to grow while filling.
                    val _result = ArrayList<EventDTO>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: EventDTO
                        val _tmpEvent: String?
                        if (_cursor.isNull(_cursorIndexOfEvent)) {
                            _tmpEvent = null
                        } else {
                            _tmpEvent = _cursor.getString(_cursorIndexOfEvent)
                        }
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        _item = EventDTO(_tmpEvent,_tmpTimestamp,_tmpId)
                        _result.add(_item)
                    }
                    return@Callable _result
                } finally {
                    _cursor.close()
                    // Released after the cursor is closed, since this statement is used for a
                    // single run.
                    _statement.release()
                }
            })
    }

    override fun observeAll(): Flow<List<EventDTO>> {
        val _sql = "select * from event"
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        // Each change to the event table re-runs call and emits a fresh list to collectors.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("event"), object :
            Callable<List<EventDTO>> {
            public override fun call(): List<EventDTO> {
                val _cursor = query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfEvent = getColumnIndexOrThrow(_cursor, "event")
                    val _cursorIndexOfTimestamp = getColumnIndexOrThrow(_cursor,
                        "timestamp")
                    val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "_id")
                    val _result = ArrayList<EventDTO>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: EventDTO
                        val _tmpEvent: String?
                        if (_cursor.isNull(_cursorIndexOfEvent)) {
                            _tmpEvent = null
                        } else {
                            _tmpEvent = _cursor.getString(_cursorIndexOfEvent)
                        }
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        _item = EventDTO(_tmpEvent,_tmpTimestamp,_tmpId)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // The query is reused on every emission, so it is released only once the callable is collected.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    override suspend fun getCount(): Int? {
        val _sql = "select count(*) from event"
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, Callable<Int?> {
            // Reads column 0 of the first row; the result is null when there is no row or the
            // value is null.
            val _cursor = query(__db, _statement, false, null)
            try {
                val _result: Int?
                if (_cursor.moveToFirst()) {
                    if (_cursor.isNull(0)) {
                        _result = null
                    } else {
                        _result = _cursor.getInt(0)
                    }
                } else {
                    _result = null
                }
                return@Callable _result
            } finally {
                _cursor.close()
                _statement.release()
            }
        })
    }
    /**
     * Declared after __db, which it needs, because property initialisers run in declaration order
     * during construction.
     */
    private val __insertAdapterOfEventDTO = EventInsertAdapter(__db)

    private val __updateAdapterOfEventDTO = EventUpdateAdapter(__db)
}
