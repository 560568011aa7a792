/*
 * Converts between colour strings understood by Color.parseColor and hex text. Both parsers log
 * the bad input, then either rethrow or return null.
 */
@file:JvmName("CidColorSchemeKt")

package me.sync.callerid.calls.theme.scheme

import android.graphics.Color
import me.sync.callerid.calls.debug.Debug

/**
 * @throws IllegalArgumentException in case of wrong value format
 */
fun fromHex(hex: String): CidColor = try {
    CidColor(Color.parseColor(hex))
} catch (e: Throwable) {
    Debug.Log.e("Error", "fromHex: $hex")
    throw e
}

fun fromHexOrNull(hex: String): CidColor? = try {
    CidColor(Color.parseColor(hex))
} catch (e: Throwable) {
    Debug.Log.e("Error", "fromHex: $hex")
    null
}

/**
 * @throws IllegalArgumentException in case of wrong value format
 */
fun parseHex(hex: String): CidColor = fromHex(hex)

/**
 * With alpha, all 32 bits print as eight hex digits, so 0xFF112233 gives "#FF112233". Without
 * alpha, the top byte is masked off first, and the same value gives "#112233".
 */
fun Int.toHex(alpha: Boolean = true): String {
    val formatted = if (alpha) {
        String.format("%08X", this)
    } else {
        String.format("%06X", 0xFFFFFF and this)
    }
    return "#$formatted"
}

fun CidColor.toHex(): String = color.toHex()
