package me.sync.callerid.sdk

/**
 * The language part of a language tag: "pt-BR" gives "pt", "en" stays "en".
 */
internal fun languageCode(code: String): String = code.substringBefore('-').substringBefore('_')
