/*
 * Reacts to the Telegram toggle by restarting the host's SMS processing job, so that only the
 * latest toggle updates the UI state. When the toggle is on, it loads sources into state. When it
 * is off, it clears the source list. In both cases it then clears the button's loading flag.
 */
package me.sync.callerid

import kotlinx.coroutines.launch

internal class EnabledChangeLambda(
    private val host: AfterSmsViewModel
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(isTelegramEnabled: Boolean) {
        host.smsProcessingJob?.cancel()
        host.smsProcessingJob = host.track(
            host.scope.launch {
                if (isTelegramEnabled) {
                    host.smsSourcesLoader.load(true) { smsSources ->
                        host.uiState.update { state ->
                            if (state.isTelegramEnabled) {
                                state.copy(telegramSources = smsSources)
                            } else {
                                state
                            }
                        }
                    }
                } else {
                    host.uiState.update { state -> state.copy(whatsAppSources = emptyList()) }
                }
                // This runs after either branch, so the spinner stops even when nothing was
                // loaded.
                host.uiState.update { state -> state.copy(isBtnLoading = false) }
            }
        )
    }
}
