package me.sync.callerid

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A name (and spam flag) the user suggested for a normalized number; one row per number. An [id]
 * of 0 lets the database assign the key. [flag] is true when the number was reported as spam.
 */
@Entity(tableName = "suggestedName", indices = [Index(value = ["normalizedPhoneNumber"], unique = true)])
data class SuggestedName(
    @JvmField
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long,
    @JvmField
    @ColumnInfo(name = "normalizedPhoneNumber")
    val phoneNumber: String,
    @JvmField
    @ColumnInfo(name = "suggestedName")
    val name: String?,
    @JvmField
    @ColumnInfo(name = "suggestedAsSpammer")
    val flag: Boolean?,
)
