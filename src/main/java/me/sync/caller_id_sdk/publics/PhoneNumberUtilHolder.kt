/*
 * Caches one PhoneNumberUtil with double-checked locking. The volatile read returns a built
 * instance without locking, and the synchronized block checks again, so concurrent first callers
 * build it only once.
 */
package me.sync.caller_id_sdk.publics

import android.content.Context
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

/**
 * Holds the one PhoneNumberUtil of the process. Creating it loads the metadata, so it is built on
 * the first call only, from the application context.
 */
object PhoneNumberUtilHolder {

    @Volatile
    private var phoneNumberUtil: PhoneNumberUtil? = null

    @JvmStatic
    fun getPhoneNumberUtil(context: Context): PhoneNumberUtil {
        phoneNumberUtil?.let { return it }
        return synchronized(this) {
            phoneNumberUtil ?: PhoneNumberUtil.createInstance(context.applicationContext)
                .also { phoneNumberUtil = it }
        }
    }
}
