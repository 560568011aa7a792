/*
 * Describes one text-to-speech request. Its builder takes a unique id from a shared atomic
 * counter, uses the engine's default stream and always flushes the queue. Only the text can be
 * set; text() is a shortcut for a builder with just that text.
 */
package me.sync.callerid

import android.speech.tts.TextToSpeech
import java.util.concurrent.atomic.AtomicLong

data class TtsUtterance(
    val utterance: String,
    val utteranceId: String,
    val audioStream: Int,
    val flushQueue: Boolean
) {
    companion object {
        private val idCounter = AtomicLong()
        fun builder(): Builder = Builder()
        fun text(text: String): TtsUtterance = builder().setUtterance(text).build()

        /**
         * incrementAndGet starts from zero, so the first id is cid_1, then cid_2, and so on.
         */
        private fun generateId(prefix: String = "cid"): String =
            "${prefix}_${idCounter.incrementAndGet()}"
    }

    class Builder {
        private var utterance: String = ""
        /**
         * The id is drawn when the Builder is created, not in build, so repeated builds from one
         * builder share the same id.
         */
        private val utteranceId: String = generateId()
        private val audioStream: Int = TextToSpeech.Engine.DEFAULT_STREAM
        private val flushQueue: Boolean = true

        fun setUtterance(utterance: String): Builder {
            this.utterance = utterance
            return this
        }

        fun build(): TtsUtterance =
            TtsUtterance(
                utterance = utterance,
                utteranceId = utteranceId,
                audioStream = audioStream,
                flushQueue = flushQueue
            )
    }
}
