package me.sync.callerid

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A caller-ID lookup result cached per normalized number. [timestamp] is the fetch time in
 * milliseconds, which the cache uses for its seven-day expiry; an [id] of 0 lets the database
 * assign the key.
 */
@Entity(tableName = "cachedCallerId", indices = [Index(value = ["normalizedPhoneNumber"], unique = true)])
data class CachedCallerIdEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long = 0L,
    @ColumnInfo(name = "fetchedTime")
    val timestamp: Long,
    @ColumnInfo(name = "normalizedPhoneNumber")
    val normalizedPhoneNumber: String,
    @ColumnInfo(name = "contactName")
    val contactName: String?,
    @ColumnInfo(name = "numOfReportedAsSpam")
    val numOfReportedAsSpam: Int,
    @ColumnInfo(name = "isBigSpammer")
    val isBigSpammer: Boolean,
    @ColumnInfo(name = "contactPhotoThumbnailUrl")
    val contactPhotoThumbnailUrl: String?,
    @ColumnInfo(name = "contactPhotoUrl")
    val contactPhotoUrl: String?,
    @ColumnInfo(name = "country")
    val country: String?,
    @ColumnInfo(name = "countryCode")
    val countryCode: String?,
    @ColumnInfo(name = "region")
    val region: String?,
    @ColumnInfo(name = "errorCode")
    val errorCode: Int,
)
