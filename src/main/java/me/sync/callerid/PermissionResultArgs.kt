package me.sync.callerid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a permission result dialog reports: whether every permission was granted.
 */
@Parcelize
data class PermissionResultArgs(val isAllGranted: Boolean) : Parcelable
