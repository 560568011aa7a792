/*
 * Wraps a packed Android colour int so it can travel in a Parcel.
 */
package me.sync.callerid.calls.theme.scheme

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CidColor(val color: Int) : Parcelable
