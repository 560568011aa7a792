/*
 * Presenter for the outgoing call direction, built by injection. It reports CallDirection.Outgoing
 * and is switched on by the outgoing-call setting.
 */
package me.sync.callerid

import android.app.Application

import javax.inject.Inject

import me.sync.callerid.sdk.settings.CidSettingsRepository

class OutgoingCallPermission @Inject constructor(
    application: Application,
    checkPermissionUseCase: PermissionChecker,
    private val settingsRepository: CidSettingsRepository,
) : BaseActiveCallPresenter(application, checkPermissionUseCase), CallNotifier {

    override fun getActiveCallType(): CallDirection = CallDirection.Outgoing

    /**
     * Returns the outgoing-call setting, not an incoming one.
     */
    override fun isIncomingEnabled(): Boolean {
        return settingsRepository.outgoingCallEnabled
    }
}
