/*
 * Strips every non-digit character, so "+1 (555) 010-2000" becomes "15550102000", losing the plus
 * sign.
 */
package me.sync.callerid

object NumberNormalizer {
    fun removeAllNotNumbers(str: String):String{
        val regex ="[^0-9]".toRegex()
        return regex.replace(str,"")
    }
}
