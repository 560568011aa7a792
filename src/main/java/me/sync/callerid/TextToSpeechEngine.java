/*
 * Speech engine contract: init, speak an utterance in a locale, stop or shut down, and observe
 * utterance events as a Flow.
 */
package me.sync.callerid;

import java.util.Locale;

import kotlinx.coroutines.flow.Flow;

public interface TextToSpeechEngine {
    boolean isSpeaking();

    void init();

    Flow<TtsUtteranceEvent> events();

    void shutdown();

    void speak(TtsUtterance utterance, Locale locale);

    void stop();
}
