package me.sync.callerid

/**
 * Tells whether the count is exactly zero; negative counts give false.
 */
fun CountProvider.isZero(): Boolean {
    return count == 0
}
