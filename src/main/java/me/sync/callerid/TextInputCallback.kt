/*
 * A fun interface, so a Kotlin lambda can be passed wherever this callback is expected.
 */
package me.sync.callerid

/**
 * Receives the text entered in a dialog's input field (DialogTextCallback).
 */
fun interface TextInputCallback {
    fun onText(text: String)
}
