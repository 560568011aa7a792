/*
 * Logs the text-to-speech engine's languages, engines, voices, default engine and current voice
 * under the Tts tag.
 */
package me.sync.callerid

import android.speech.tts.TextToSpeech
import me.sync.callerid.calls.debug.Debug

fun log(tts: TextToSpeech) {
    logv("- availableLanguages${safe { tts.availableLanguages }}")
    logv("- engines:${safe { tts.engines }}")
    logv("- voices:${safe { tts.voices }}")
    logv("- defaultEngine${safe { tts.defaultEngine }}")
    logv("- voice${safe { tts.voice }}")
}

// ---------- helpers ----------

fun <T> safe(action: () -> T): T? = try {
        // Catches any Throwable, logs it and returns null, so a failing getter prints null and the
        // rest of the lines in log still run.
        action()
    } catch (e: Throwable) {
        logError(e)
        null
    }

internal fun logv(s: String) {
    Debug.Log.v("Tts", s)
}

internal fun loge(s: String) {
    Debug.Log.e("Tts", s)
}
