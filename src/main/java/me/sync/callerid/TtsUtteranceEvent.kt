/*
 * Models one text-to-speech utterance event as an immutable value: its kind, the engine that
 * raised it, an optional utterance id and an error code. The companion's builders set the type and
 * leave unused fields at their defaults, so errorCode is set only through error().
 */
package me.sync.callerid

import android.speech.tts.TextToSpeech

data class TtsUtteranceEvent(
    val type: UtteranceEventType,
    val tts: TextToSpeech? = null,
    val utteranceId: String? = null,
    val errorCode: Int = 0
) {
    /**
     * Start, Done and Error refer to a single utterance, while Stop carries no utterance id when
     * it is built through stop().
     */
    enum class UtteranceEventType {
        Start, Done, Error, Stop
    }

    companion object factory {
        fun done(
            tts: TextToSpeech?,
            utteranceId: String?
        ): TtsUtteranceEvent {
            return TtsUtteranceEvent(
                type = UtteranceEventType.Done,
                tts = tts,
                utteranceId = utteranceId
            )
        }

        fun error(
            tts: TextToSpeech?,
            utteranceId: String?,
            errorCode: Int
        ): TtsUtteranceEvent {
            return TtsUtteranceEvent(
                type = UtteranceEventType.Error,
                tts = tts,
                utteranceId = utteranceId,
                errorCode = errorCode
            )
        }

        fun start(
            tts: TextToSpeech?,
            utteranceId: String?
        ): TtsUtteranceEvent {
            return TtsUtteranceEvent(
                type = UtteranceEventType.Start,
                tts = tts,
                utteranceId = utteranceId
            )
        }

        /**
         * Stop events leave utteranceId null and errorCode at 0.
         */
        fun stop(
            tts: TextToSpeech?,
        ): TtsUtteranceEvent {
            return TtsUtteranceEvent(
                type = UtteranceEventType.Stop,
                tts = tts
            )
        }
    }
}
