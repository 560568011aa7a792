package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

/**
 * As a singleton, the scope and both flows are shared app-wide and outlive any screen. Both flows
 * start from default-constructed states.
 */
@Singleton
class SpamBlockerStateHolder @Inject constructor(
    @ApplicationContext val context: Context,
    val sdkSpamBlockerSettings: CidSpamBlockerSettingsRepository,
    val checkGetTopSpammersUseCase: CanGetTopSpammersUseCase,
    val getTopSpammersUseCase: GetTopSpammersUseCase,
) {

    val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()
    val checkResult = MutableStateFlow(BlockedIncomingCheckResult())
    val topSpammers = MutableStateFlow(TopSpammerState())
}
