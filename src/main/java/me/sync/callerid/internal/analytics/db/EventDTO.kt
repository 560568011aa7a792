package me.sync.callerid.internal.analytics.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored analytics event: [event] holds the event serialized as JSON. An [id] of 0 lets the
 * database assign the key on insert.
 */
@Entity(tableName = "event")
data class EventDTO(
    @ColumnInfo(name = "event")
    val event: String?,
    @ColumnInfo(name = "timestamp")
    val timestamp: Long,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Int = 0,
)
