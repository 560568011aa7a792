/*
 * Normalizes display names and recognizes call-timer text.
 */
package me.sync.callerid

private val WHITESPACE = Regex("\\s+")

/**
 * A call timer as dialers show it while a call is active, such as "0:07", "12:34" or "1:02:03".
 */
private val CALL_TIMER = Regex("^\\d{1,2}:\\d{2}(:\\d{2})?$")

/**
 * The name trimmed, with runs of white space made one space; null when nothing is left.
 */
fun String?.normalizeDisplayName(): String? =
    this?.replace(WHITESPACE, " ")?.trim()?.takeIf { it.isNotEmpty() }

/**
 * The text is trimmed first, so " 0:07 " matches, while "123:45" and "1:2" do not.
 */
fun String.isCallTimerText(): Boolean = CALL_TIMER.matches(trim())
