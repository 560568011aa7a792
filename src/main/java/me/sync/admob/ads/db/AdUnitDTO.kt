package me.sync.admob.ads.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the ad_unit table.
 */
@Entity(tableName = "ad_unit")
data class AdUnitDTO(
    @ColumnInfo(name = "ad_unit_id")
    val adUnitId: String,
    @ColumnInfo(name = "type")
    val type: String?,
    @ColumnInfo(name = "is_native")
    val isNative: Boolean,
    @ColumnInfo(name = "is_inline")
    val isInline: Boolean,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long = 0,
)
