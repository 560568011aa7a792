/*
 * Lists the reads and writes on stored analytics events: blocking calls for workers, and suspend
 * or Flow calls for coroutine callers.
 */
package me.sync.callerid.internal.analytics.db

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.Dao

/**
 * Data access for the `event` table, implemented by EventsDaoImpl.
 */
interface EventsDao : Dao<EventDTO> {

    /**
     * The caller owns the returned Cursor and must close it.
     */
    fun runQuery(query: SupportSQLiteQuery): Cursor

    /**
     * Inserts the row, or updates it when the insert is ignored; runs in one transaction.
     */
    fun upsert(dto: EventDTO): Long

    override fun insert(dto: EventDTO): Long

    fun insert(list: List<EventDTO>): List<Long>

    override fun update(dto: EventDTO)

    fun update(list: List<EventDTO>)

    /**
     * The ids are the _id values of EventDTO rows.
     */
    fun deleteSync(ids: List<Int>)

    suspend fun getAll(): List<EventDTO>

    fun observeAll(): Flow<List<EventDTO>>

    suspend fun getCount(): Int?
}
