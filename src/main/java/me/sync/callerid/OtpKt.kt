/*
 * A plus or digit before a run rejects it, so "+12345678" gives null.
 */
package me.sync.callerid

private val OTP_REGEX = Regex("(?<![\\d+])\\d{4,8}(?!\\d)")

/**
 * The one-time code in a message: the first standalone group of 4 to 8 digits, or null.
 */
fun findOTP(text: String): String? = OTP_REGEX.find(text)?.value
