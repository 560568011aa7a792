/*
 * Helpers for text-to-speech: they check whether Google's TTS engine is installed and turn an
 * engine's utterance events into a speaking flag.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager
import com.garranor.flowext.startWith
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import me.sync.callerid.calls.flow.flowOnIo

fun getPreferredTtsEngine(context: Context): String? {
    return if (isGoogleTtsInstalled(context)) {
        "com.google.android.tts"
    } else {
        null
    }
}

/**
 * Emits false first, then true after each Start event and false after any other event, with
 * repeats dropped. For example, Start, Start, Done gives false, true, false, and the events are
 * collected on the IO dispatcher.
 */
internal fun TextToSpeechEngine.observeIsSpeaking(): Flow<Boolean> {
    return events()
        .map { it.type == TtsUtteranceEvent.UtteranceEventType.Start }
        .startWith(false)
        .distinctUntilChanged()
        .flowOnIo()
}

/**
 * Whether Google's text-to-speech engine is installed.
 */
fun isGoogleTtsInstalled(context: Context): Boolean =
    try {
        // Flags 0 request no extra package details, so only the package's presence is checked.
        context.packageManager.getPackageInfo("com.google.android.tts", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
