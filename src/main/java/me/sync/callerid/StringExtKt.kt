package me.sync.callerid

// Returns the first charsCount characters, or the whole string when the count is out of range.
fun String.take(charsCount: Int): String {
    // Example: "abc".take(5) and "abc".take(-1) both return "abc".
    if (charsCount in 0..length) return substring(0, charsCount)
    return this
}

/**
 * Null for a null, empty or whitespace-only string, the string itself otherwise.
 */
fun String?.nullIfBlank(): String? = if (isNullOrBlank()) null else this
