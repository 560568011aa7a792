package me.sync.callerid

import android.text.BidiFormatter

/**
 * True when the text's own direction, taken from its first strong character, is right-to-left.
 */
fun isRtl(text: String): Boolean = BidiFormatter.getInstance().isRtl(text)
