/*
 * Holds a lazily built regex that matches any character other than an ASCII digit.
 */
package me.sync.callerid

object PhoneRegexHolder {
    val nonDigitRegex by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Regex("[^0-9]")
    }
}
