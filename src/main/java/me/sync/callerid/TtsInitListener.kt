/*
 * Bridges TextToSpeech's init callback to a suspended coroutine. It resumes normally on success.
 * On failure it resumes with TtsInitError carrying the engine's status.
 */
package me.sync.callerid

import android.speech.tts.TextToSpeech
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class TtsInitListener(
    private val reference: AtomicReference<TextToSpeech>,
    private val continuation: Continuation<Unit>
) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        logv("TTS init: result: $status")
        if (status == TextToSpeech.SUCCESS) {
            val tts = reference.get()
            if (tts != null) {
                log(tts)
                continuation.resume(Unit)
            } else {
                loge("TTS init: -1")
                val error = TtsInitError(-1)
                continuation.resumeWithException(error)
            }
        } else {
            val error = TtsInitError(status)
            continuation.resumeWithException(error)
        }
    }
}
