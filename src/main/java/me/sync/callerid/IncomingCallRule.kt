/*
 * Presenter for incoming active calls, enabled only while the settings repository's
 * incomingCallEnabled is true. The rest of its behaviour comes from BaseActiveCallPresenter.
 */
package me.sync.callerid

import android.app.Application

import javax.inject.Inject

import me.sync.callerid.sdk.settings.CidSettingsRepository

internal class IncomingCallRule @Inject constructor(
    application: Application,
    checkPermissionUseCase: PermissionChecker,
    private val settingsRepository: CidSettingsRepository
) : BaseActiveCallPresenter(application, checkPermissionUseCase), ExtendedAppCallback {

    override fun getActiveCallType(): CallDirection = CallDirection.Incoming

    override fun isIncomingEnabled(): Boolean = settingsRepository.incomingCallEnabled
}
