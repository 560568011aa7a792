package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CidPowerManagerImpl @Inject constructor(
    @ApplicationContext context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase,
) : CidPowerManager {

    /**
     * hasRequiredPermissions is the draw-over-other-apps grant.
     */
    override fun getPowerManagerState(): PowerManagerState =
        PowerManagerState(hasDrawOnTop = checkPermissionUseCase.hasRequiredPermissions())
}
