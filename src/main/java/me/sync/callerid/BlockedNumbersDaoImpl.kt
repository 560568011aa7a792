/*
 * Room DAO for the blocked_numbers table that reads only its phone_number column into
 * BlockedNumberEntity. Each read acquires a pooled RoomSQLiteQuery, binds the number (or SQL NULL)
 * and runs it through a cursor. One-shot reads release the query in a finally. Flow reads keep the
 * query until their callable is finalized, because Room re-runs that callable whenever the table
 * is invalidated. Writes run a shared compiled statement or adapter inside a transaction and mark
 * it successful before ending it, so a throw rolls the change back. Blocking methods first reject
 * calls made from a suspending transaction.
 */
package me.sync.callerid

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.internal.db.SdkDatabase

internal class BlockedNumbersDaoImpl(database: SdkDatabase) : BlockedNumbersDao {
    @JvmField val database: RoomDatabase

    private val insertAdapter: BlockedNumberInsertionAdapter

    private val updateAdapter: BlockedNumberUpdateAdapter

    /**
     * Reused compiled DELETE. Acquire it, bind position 1, and hand it back through release, as
     * deleteByPhoneNumber does.
     */
    @JvmField val deleteByNumberStatement: DeleteByNumberStatement

    private val deleteAllStatement: DeleteAllBlockedNumbersStatement

    /**
     * With inTransaction set to true, Room runs DeleteByNumberCallable inside a transaction.
     */
    override suspend fun deleteByPhoneNumberAsync(phoneNumber: String?) =
        CoroutinesRoom.execute(database, true, DeleteByNumberCallable(this, phoneNumber))

    override suspend fun findByPhoneNumberAsync(phoneNumber: String?): BlockedNumberEntity? {
        // A null number binds SQL NULL, and phone_number = NULL is never true in SQL. So a null
        // argument matches no row, here and in every other lookup and delete by number.
        val query = RoomSQLiteQuery.acquire("select * from blocked_numbers where phone_number =?", 1)
        if (phoneNumber == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, phoneNumber)
        }
        // Lets cancelling the calling coroutine cancel the running query.
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, signal, FindByNumberCallable(this, query))
    }

    override fun deleteByPhoneNumber(phoneNumber: String?): Int {
        // Throws if called from inside a suspending Room transaction.
        database.assertNotSuspendingTransaction()
        val statement = deleteByNumberStatement.acquire()
        if (phoneNumber == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, phoneNumber)
        }
        // The release sits in the outer finally, so the statement goes back to the pool even if
        // beginTransaction or the update throws.
        try {
            database.beginTransaction()
            try {
                val result = statement.executeUpdateDelete()
                // Without this, endTransaction rolls the delete back. The result is the number of
                // rows removed, for example 0 when no row holds that number.
                database.setTransactionSuccessful()
                return result
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteByNumberStatement.release(statement)
        }
    }

    override fun findBy(phoneNumber: String?): Flow<List<BlockedNumberEntity>> {
        val query = RoomSQLiteQuery.acquire("select * from blocked_numbers where phone_number =?", 1)
        if (phoneNumber == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, phoneNumber)
        }
        // Emits once on collection and again after each change to blocked_numbers. false means the
        // read itself runs outside a transaction.
        return CoroutinesRoom.createFlow(
            database,
            false,
            arrayOf("blocked_numbers"),
            object : Callable<List<BlockedNumberEntity>> {
                override fun call(): List<BlockedNumberEntity> {
                    val cursor = query(database, query, false, null)
                    try {
                        val phoneNumberIndex = getColumnIndexOrThrow(cursor, "phone_number")
                        // Presizes the list to the cursor's row count.
                        val list = ArrayList<BlockedNumberEntity>(cursor.count)
                        while (cursor.moveToNext()) {
                            // A NULL column value becomes an entity with a null number rather than
                            // a skipped row.
                            val number = if (cursor.isNull(phoneNumberIndex)) null else cursor.getString(phoneNumberIndex)
                            list.add(BlockedNumberEntity(number))
                        }
                        return list
                    } finally {
                        cursor.close()
                    }
                }

                // The Flow re-runs call on every change, so the query must outlive each call. It
                // is released only when this callable is finalized.
                fun finalize() {
                    query.release()
                }
            }
        )
    }

    override fun findByPhoneNumber(phoneNumber: String?): BlockedNumberEntity? {
        val query = RoomSQLiteQuery.acquire("select * from blocked_numbers where phone_number =?", 1)
        if (phoneNumber == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, phoneNumber)
        }
        database.assertNotSuspendingTransaction()
        var entity: BlockedNumberEntity? = null
        val cursor = query(database, query, false, null)
        try {
            val phoneNumberIndex = getColumnIndexOrThrow(cursor, "phone_number")
            // Only the first matching row is read. With several rows for the same number the rest
            // are ignored, and with none the result stays null.
            if (cursor.moveToFirst()) {
                val number = if (!cursor.isNull(phoneNumberIndex)) cursor.getString(phoneNumberIndex) else null
                entity = BlockedNumberEntity(number)
            }
        } finally {
            cursor.close()
            // This query is used once, so it is released right after the cursor closes.
            query.release()
        }
        return entity
    }

    override suspend fun getAll(): List<BlockedNumberEntity> {
        val query = RoomSQLiteQuery.acquire("select * from blocked_numbers", 0)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, signal, object : Callable<List<BlockedNumberEntity>> {
            override fun call(): List<BlockedNumberEntity> {
                val cursor = query(database, query, false, null)
                try {
                    val phoneNumberIndex = getColumnIndexOrThrow(cursor, "phone_number")
                    val list = ArrayList<BlockedNumberEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val number = if (cursor.isNull(phoneNumberIndex)) null else cursor.getString(phoneNumberIndex)
                        list.add(BlockedNumberEntity(number))
                    }
                    return list
                } finally {
                    cursor.close()
                    // One-shot query, so it is released after its single run.
                    query.release()
                }
            }
        })
    }

    // Left out of the build: paging needs androidx.room:room-paging, which is not served at 2.6.1.
    /*
    /**
     * Returns a paging source, not a Flow. The source receives the acquired query.
     */
    override fun getAllAsFlow(): BlockedNumbersPagingSource {
        val query = RoomSQLiteQuery.acquire("select * from blocked_numbers", 0)
        return BlockedNumbersPagingSource(query, database, "blocked_numbers")
    }
    */

    override fun observeAll(): Flow<List<BlockedNumberEntity>> {
        // Same reading as findBy, but over every row, and held for the Flow's lifetime.
        val query = RoomSQLiteQuery.acquire("select * from blocked_numbers", 0)
        return CoroutinesRoom.createFlow(
            database,
            false,
            arrayOf("blocked_numbers"),
            object : Callable<List<BlockedNumberEntity>> {
                override fun call(): List<BlockedNumberEntity> {
                    val cursor = query(database, query, false, null)
                    try {
                        val phoneNumberIndex = getColumnIndexOrThrow(cursor, "phone_number")
                        val list = ArrayList<BlockedNumberEntity>(cursor.count)
                        while (cursor.moveToNext()) {
                            val number = if (cursor.isNull(phoneNumberIndex)) null else cursor.getString(phoneNumberIndex)
                            list.add(BlockedNumberEntity(number))
                        }
                        return list
                    } finally {
                        cursor.close()
                    }
                }

                fun finalize() {
                    query.release()
                }
            }
        )
    }

    override suspend fun getCount(): Int? {
        val query = RoomSQLiteQuery.acquire("select count(*) from blocked_numbers", 0)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, signal, object : Callable<Int?> {
            override fun call(): Int? {
                val cursor = query(database, query, false, null)
                try {
                    // count(*) always yields one row, so this is the row count, for example 0 on
                    // an empty table. A null needs an empty cursor or a NULL value.
                    return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else null
                } finally {
                    cursor.close()
                    query.release()
                }
            }
        })
    }

    override suspend fun removeAll(): Int {
        // Returns the number of rows deleted, for example 3 when the table held 3 rows.
        return CoroutinesRoom.execute(database, true, object : Callable<Int> {
            override fun call(): Int {
                val statement = deleteAllStatement.acquire()
                try {
                    database.beginTransaction()
                    try {
                        val result = statement.executeUpdateDelete()
                        database.setTransactionSuccessful()
                        return result
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    deleteAllStatement.release(statement)
                }
            }
        })
    }

    override fun observeCount(): Flow<Int?> {
        // Same query as getCount, kept alive while the Flow re-runs it after each change to
        // blocked_numbers.
        val query = RoomSQLiteQuery.acquire("select count(*) from blocked_numbers", 0)
        return CoroutinesRoom.createFlow(
            database,
            false,
            arrayOf("blocked_numbers"),
            object : Callable<Int?> {
                override fun call(): Int? {
                    val cursor = query(database, query, false, null)
                    try {
                        return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else null
                    } finally {
                        cursor.close()
                    }
                }

                fun finalize() {
                    query.release()
                }
            }
        )
    }

    override fun insert(entity: BlockedNumberEntity): Long {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // The id returned by the insertion adapter is handed back to the caller.
            val id = insertAdapter.insertAndReturnId(entity)
            database.setTransactionSuccessful()
            return id
        } finally {
            database.endTransaction()
        }
    }

    override fun update(entity: BlockedNumberEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // Returns nothing, so the caller cannot tell whether any row was changed.
            updateAdapter.handle(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Runs after the property declarations and builds every adapter and statement against the
     * database passed to the constructor.
     */
    init {
        this.database = database
        insertAdapter = BlockedNumberInsertionAdapter(database)
        updateAdapter = BlockedNumberUpdateAdapter(database)
        deleteByNumberStatement = DeleteByNumberStatement(database)
        deleteAllStatement = DeleteAllBlockedNumbersStatement(database)
    }
}
