/*
 * Wraps PhoneNumberUtil.getInstance() in a function object used as the initializer of lazy
 * PhoneNumberUtil values.
 */
package me.sync.callerid

import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberUtilProvider: () -> PhoneNumberUtil {

    companion object {
        val instance = PhoneNumberUtilProvider()
    }

    override fun invoke(): PhoneNumberUtil =
        PhoneNumberUtil.getInstance()
}
