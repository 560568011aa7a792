/*
 * Wraps Android TextToSpeech in calls that report OperationResult instead of throwing. Any
 * Throwable becomes Error. init suspends until the engine's OnInitListener fires, with
 * TtsInitListener resuming the coroutine. The other methods take the resulting TextToSpeech, which
 * may be null. A null instance gives Error for setLanguage and speak, but Success for stop and
 * shutdown.
 */
package me.sync.callerid

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.suspendCoroutine

internal object TtsEngine {

    suspend fun init(
        context: Context,
        engine: String? = getPreferredTtsEngine(context),
        testHook: (TextToSpeech) -> Unit
    ) =
        suspendCoroutine<Unit> { continuation ->
            val ttsReference: AtomicReference<TextToSpeech> = AtomicReference()

            val initListener = TtsInitListener(ttsReference, continuation)
            // Construction starts initialization, but this code does not return the engine.
            // Callers get it only through testHook.
            val tts = TextToSpeech(context, initListener, engine)
            // The listener reads this reference in onInit. If onInit fired before this set, the
            // listener would see null and fail with code -1.
            ttsReference.set(tts)
            testHook(tts)
        }

    fun setLanguage(tts: TextToSpeech?, language: Locale): OperationResult =
        try {
            if (tts == null) {
                OperationResult.Error
            } else {
                val langResult = tts.setLanguage(language)
                logv("setLanguage result:$langResult")
                // Any language-available level counts as success. Missing data, an unsupported
                // language and other codes give Error.
                when (langResult) {
                    TextToSpeech.LANG_AVAILABLE,
                    TextToSpeech.LANG_COUNTRY_AVAILABLE,
                    TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE -> OperationResult.Success

                    else -> OperationResult.Error
                }
            }
        } catch (throwable: Throwable) {
            OperationResult.Error
        }

    fun shutdown(tts: TextToSpeech?): OperationResult {
        logv("shutdown")
        return try {
            tts?.shutdown()
            OperationResult.Success
        } catch (throwable: Throwable) {
            OperationResult.Error
        }
    }

    fun speak(tts: TextToSpeech?, utterance: TtsUtterance): OperationResult =
        try {
            if (tts == null) {
                OperationResult.Error
            } else {
                // flushQueue drops anything already queued. Otherwise the utterance is appended
                // after it.
                val queueMode = if (!utterance.flushQueue) TextToSpeech.QUEUE_ADD else TextToSpeech.QUEUE_FLUSH
                val params = Bundle().apply {
                    putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance.utteranceId)
                    putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, utterance.audioStream)
                }
                val speakResult =
                    tts.speak(utterance.utterance, queueMode, params, utterance.utteranceId)
                if (speakResult == TextToSpeech.SUCCESS) {
                    OperationResult.Success
                } else {
                    OperationResult.Error
                }
            }
        } catch (throwable: Throwable) {
            OperationResult.Error
        }

    fun stop(tts: TextToSpeech?): OperationResult {
        logv("stop")
        return try {
            val result = tts?.stop()
            // A null result means tts was null, and that is treated as nothing to stop.
            if (result == TextToSpeech.SUCCESS || result == null) {
                OperationResult.Success
            } else {
                OperationResult.Error
            }
        } catch (throwable: Throwable) {
            OperationResult.Error
        }
    }
}
