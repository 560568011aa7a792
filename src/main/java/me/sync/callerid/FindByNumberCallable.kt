package me.sync.callerid

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.util.concurrent.Callable

/**
 * Runs the bound one-number block-list query once and returns the first matching row, or null.
 * The query is released after the run.
 */
internal class FindByNumberCallable(
    private val dao: BlockedNumbersDaoImpl,
    private val statement: RoomSQLiteQuery,
) : Callable<BlockedNumberEntity?> {

    override fun call(): BlockedNumberEntity? {
        val cursor = query(dao.database, statement, false, null)
        try {
            val phoneNumberIndex = getColumnIndexOrThrow(cursor, "phone_number")
            return if (cursor.moveToFirst()) {
                BlockedNumberEntity(if (cursor.isNull(phoneNumberIndex)) null else cursor.getString(phoneNumberIndex))
            } else {
                null
            }
        } finally {
            cursor.close()
            statement.release()
        }
    }
}
