package me.sync.callerid

/**
 * Wraps the text in left-to-right isolate marks, so a phone number keeps its order inside
 * right-to-left text. Null or empty text is returned as an empty string.
 */
fun String?.getUnicodeFormatted(): String =
    if (this.isNullOrEmpty()) "" else "\u2066$this\u2069"
