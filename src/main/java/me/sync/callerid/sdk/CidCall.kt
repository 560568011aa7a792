/*
 * Parcelable record of one call, built through a fluent Builder whose setters change that builder
 * and return it. The uuid and timestamp defaults come from ErrorLogger when the builder is
 * created. A builder reused for several build calls therefore gives every CidCall the same uuid
 * and timestamp unless they are set again.
 */
package me.sync.callerid.sdk

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import me.sync.callerid.CallLogType
import me.sync.callerid.ErrorLogger
import me.sync.callerid.calls.notificationlistener.SbnPerson

@Parcelize
data class CidCall(
    val callUuid: String,
    val phoneNumber: String,
    val sbnPerson: SbnPerson?,
    val callType: CallLogType,
    val callTimeStamp: Long,
    val subscriptionId: Int?,
) : Parcelable {

    class Builder {

        private var callUuid = ErrorLogger.newUuid()
        private var phoneNumber: String? = null
        private var sbnPerson: SbnPerson? = null
        private var callType: CallLogType? = null
        private var callTimeStamp: Long = ErrorLogger.getNowUnixLong()
        private var subscriptionId: Int? = null

        fun setCallUuid(callUuid: String): Builder = apply {
            this.callUuid = callUuid
        }

        fun setPhoneNumber(phoneNumber: String): Builder = apply {
            this.phoneNumber = phoneNumber
        }

        fun setSbnPerson(sbnPerson: SbnPerson?): Builder = apply {
            this.sbnPerson = sbnPerson
        }

        fun setCallType(callType: CallLogType): Builder = apply {
            this.callType = callType
        }

        fun setTimestamp(timestamp: Long): Builder = apply {
            this.callTimeStamp = timestamp
        }

        fun setSubscriptionId(subscriptionId: Int?): Builder = apply {
            this.subscriptionId = subscriptionId
        }

        /**
         * Throws IllegalArgumentException if setPhoneNumber or setCallType was never called; the
         * other fields may stay null.
         */
        fun build(): CidCall = CidCall(
            callUuid,
            requireNotNull(phoneNumber),
            sbnPerson,
            requireNotNull(callType),
            callTimeStamp,
            subscriptionId,
        )
    }

    companion object {

        /**
         * Each call returns a new builder, so the uuid and timestamp defaults are taken again.
         */
        fun builder(): Builder = Builder()
    }
}
