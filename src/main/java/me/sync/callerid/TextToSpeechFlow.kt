/*
 * Turns a TextToSpeech engine's utterance progress callbacks into a cold Flow of
 * TtsUtteranceEvent. Each collection installs a listener that forwards start, done and error
 * callbacks as events, and it removes that listener when collection ends. The engine holds only
 * one progress listener, so a second concurrent collector replaces the first one's listener, and
 * either of them clears it when it stops.
 */
package me.sync.callerid

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import me.sync.callerid.calls.debug.Debug

object TextToSpeechFlow {

    private fun logv(message: String) {
        Debug.Log.v("TextToSpeechFlow", message)
    }

    fun create(tts: TextToSpeech): Flow<TtsUtteranceEvent> {
        return callbackFlow {
            logv("set utterance progress listener")
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onDone(utteranceId: String?) {
                    logv("onDone:$utteranceId")
                    // trySend does not suspend on the engine's callback thread; if the buffer is
                    // full it fails and the event is dropped.
                    trySend(TtsUtteranceEvent.factory.done(tts, utteranceId))
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    logv("onError:$utteranceId")
                    // The older callback carries no error code, so -1 is reported instead.
                    trySend(TtsUtteranceEvent.factory.error(tts, utteranceId, -1))
                }

                override fun onError(utteranceId: String?, errorCode: Int) {
                    logv("onError:$utteranceId code:$errorCode")
                    trySend(TtsUtteranceEvent.factory.error(tts, utteranceId, errorCode))
                }

                override fun onStart(utteranceId: String?) {
                    logv("onStart:$utteranceId")
                    trySend(TtsUtteranceEvent.factory.start(tts, utteranceId))
                }
            })
            // Keeps the producer open until the collector cancels and then detaches the listener
            // so the engine no longer calls into a closed channel.
            awaitClose {
                logv("clear utterance progress listener")
                tts.setOnUtteranceProgressListener(null)
            }
        }
    }
}
