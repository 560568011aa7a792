/*
 * Offers init and login calls and exposes a UiState through a MutableStateFlow.
 */
package me.sync.callerid;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface SilentLoginManager {
    void init();

    void login();

    MutableStateFlow<UiState> getState();
}
