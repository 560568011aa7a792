/*
 * Runs Google sign-in for games on its own coroutine scope and publishes every UI state it reports
 * into one StateFlow, which starts at UiState.InitialState. init starts the non-interactive flow
 * through SilentLoginUseCase2, while login starts an interactive attempt directly on
 * SilentLoginUseCase. Both write to the same state, so the flow shows whichever attempt reported
 * last.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CidApplicationType

/**
 * Registers a game's player through Google without asking: at init, once an activity is
 * resumed. [getState] follows the UI state the login reports.
 */
@Singleton
class SilentLoginHelper @Inject constructor(
    @ApplicationContext context: Context,
    private val silentLoginUseCase: SilentLoginUseCase,
    private val applicationType: CidApplicationType,
) : SilentLoginManager {

    private val scope = ReusableCallerIdScope.create()
    private val state = MutableStateFlow<UiState>(UiState.InitialState.instance)

    override fun init() {
        // Any other application type returns at once, so no silent login runs.
        if (applicationType != CidApplicationType.Game) return
        scope.launch {
            // The predicate always answers true, so no condition here holds the run back.
            SilentLoginUseCase2(
                silentLoginHelper = silentLoginUseCase,
                predicate = { true },
                scope = scope,
                silent = true,
                callback = { state.value = it },
            ).run()
        }
    }

    /**
     * Signs in with Google's UI when needed.
     */
    override fun login() {
        scope.launch {
            val result = silentLoginUseCase.silentLogin(
                interactive = true,
                onStateChanged = { state.value = it },
            )
            Debug.Log.v(TAG, "login: $result")
        }
    }

    /**
     * The mutable flow itself is returned, not a read-only view, so a caller can also set its
     * value.
     */
    override fun getState(): MutableStateFlow<UiState> = state

    private companion object {
        const val TAG = "SilentLoginHelper"
    }
}
