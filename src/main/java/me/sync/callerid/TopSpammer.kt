package me.sync.callerid

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One row of `top_spammers`. [isBlocked] is the user's block status for the number and is kept
 * when the list is refreshed; an [id] of 0 lets the database assign the key.
 */
@Entity(tableName = "top_spammers", indices = [Index(value = ["phone_number"], unique = true)])
data class TopSpammer(
    @JvmField
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long,
    @JvmField
    @ColumnInfo(name = "name")
    val name: String?,
    @JvmField
    @ColumnInfo(name = "phone_number")
    val phoneNumber: String,
    @JvmField
    @ColumnInfo(name = "reported_as_spam")
    val reportedAsSpam: Int,
    @JvmField
    @ColumnInfo(name = "is_blocked")
    val isBlocked: Boolean,
)
