/*
 * Injected singleton holding shared caller ID state. It has two MutableStateFlows seeded with
 * fresh default state objects and four volatile token and session strings that start out null.
 */
package me.sync.callerid;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

@Singleton
public final class CallerIdStateHolder {

    public final MutableStateFlow<PhoneStateWithNumber> uiState;

    public final MutableStateFlow<TelephonyStateWithNumber> configState;

    /**
     * Volatile makes each write visible to other threads. The four strings are set independently
     * with no lock, so a reader may see one updated before another.
     */
    public volatile String cachedIdToken;

    public volatile String cachedAuthCode;

    public volatile String cachedGoogleToken;

    public volatile String cachedSessionId;

    @Inject
    public CallerIdStateHolder() {
        this.uiState = StateFlowKt.MutableStateFlow(new PhoneStateWithNumber());
        this.configState = StateFlowKt.MutableStateFlow(new TelephonyStateWithNumber());
    }
}
