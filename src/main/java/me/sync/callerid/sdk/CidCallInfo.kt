/*
 * Parcelable holder pairing a phone number with up to three optional caller records, each
 * defaulting to null.
 */
package me.sync.callerid.sdk

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import me.sync.callerid.CallerInfo

@Parcelize
data class CidCallInfo(
    val phoneNumber: String,
    val deviceContact: CallerInfo? = null,
    val callerInfoContact: CallerInfo? = null,
    val contact: CallerInfo? = null
) : Parcelable
