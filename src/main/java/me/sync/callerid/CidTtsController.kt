/*
 * Lazily starts one shared TextToSpeech engine on an IO context, stores it in an atomic reference
 * and raises a ready flag, then relays the engine's utterance events into an event bus. speak and
 * stop first trigger init, then wait for the ready flag before acting on the engine. shutdown
 * releases the engine and resets both flags, so a later call can initialize again.
 */
package me.sync.callerid

import android.content.Context
import android.speech.tts.TextToSpeech
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.withIoContext

@Singleton
class CidTtsController @Inject constructor(
    @ApplicationContext val context: Context,
) : TextToSpeechEngine {

    private val tts = AtomicReference<TextToSpeech?>(null)
    private val callerIdScope = ReusableCallerIdScope.create()

    private val ready = MutableStateFlow(false)
    private val initStarted = AtomicBoolean(false)

    private val eventBus = EventBus<TtsUtteranceEvent>()
    override fun events(): Flow<TtsUtteranceEvent> = eventBus.events

    internal val ttsEngine: TextToSpeech?
        get() = tts.get()

    override fun init() {
        // getAndSet lets only the first caller start initialization; later calls return at once
        // until shutdown clears the flag.
        if (initStarted.getAndSet(true)) return
        callerIdScope.launch {
            withIoContext {
                runCatching {
                    TtsEngine.init(context) {
                        tts.set(it)
                    }
                }.onFailure {
                    logError(it)
                    shutdown()
                }
                // Ready becomes true even after a failure, so waiting speak or stop calls still
                // run, but they receive a null engine.
                ready.tryEmit(true)
            }
            // The event relay starts only if the engine was stored.
            ttsEngine?.let {
                TextToSpeechFlow.create(it)
                    .doOnNext { eventBus.publish(it) }
                    .launchIn(callerIdScope)
            }
        }
    }

    override fun isSpeaking(): Boolean = tts.get()?.isSpeaking ?: false

    @Synchronized
    override fun shutdown() {
        callerIdScope.clear()
        TtsEngine.shutdown(ttsEngine)
        ready.tryEmit(false)
        tts.set(null)
        // Clearing this flag lets the next speak or stop call run init again.
        initStarted.set(false)
    }

    override fun speak(utterance: TtsUtterance, language: Locale) {
        waitInit { tts ->
            withIoContext {
                TtsEngine.setLanguage(tts, language)
                TtsEngine.speak(tts, utterance)
            }
        }
    }

    override fun stop() {
        waitInit { tts ->
            withIoContext {
                TtsEngine.stop(tts)
                eventBus.publish(TtsUtteranceEvent.factory.stop(tts))
            }
        }
    }

    /**
     * The callback receives the engine as read when ready fires, which may be null.
     */
    private fun waitInit(callback: suspend (TextToSpeech?) -> Unit) {
        init()
        waitInit()
            .doOnNext { callback(ttsEngine) }
            .launchIn(callerIdScope)
    }

    // Emits once, as soon as the engine has reported that initialization finished.
    private fun waitInit(): Flow<Unit> {
        // take(1) makes each waiter run its callback at most once, even if ready later toggles.
        return ready
            .filter { it }
            .take(1)
            .timeOn(TAG, "waitInit") { it }
            .doOnNext { Debug.Log.v(TAG, "waitInit: DONE") }
            .map { }
    }

    companion object {
        private const val TAG = "CidTtsController"
    }
}
