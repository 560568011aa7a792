package me.sync.callerid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The names known for a caller: the name the user suggested and the name the server knows.
 */
@Parcelize
data class CallerNames(
    val suggestedName: String,
    val serverName: String,
) : Parcelable
