package me.sync.callerid

/**
 * This text unless it is null or blank, else [other].
 */
infix fun String?.or(other: String?): String? = nullIfBlank() ?: other
