/*
 * Dagger module that supplies a singleton CidCallStateServiceConfig. It prefers a config already
 * held by the lazily created dependency configuration. Only when that is empty does it build one,
 * using the foreground service type read for the service or a default chosen by API level.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck

import javax.inject.Singleton

import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidCallStateServiceConfig

@Module
@DisableInstallInCheck
internal class CallStateServiceModule {

    val config by lazy(DependenciesProvider)
    val pageMode by lazy { config.setupFlowType }

    @Provides
    @Singleton
    fun provideCallStateServiceConfig(
        @ApplicationContext context: Context
    ): CidCallStateServiceConfig {
        // 1: data sync foreground service type, -1: types declared in the manifest
        val systemDefaultType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            1
        } else {
            -1
        }

        // The type returned for the service takes precedence, and the API-level default applies
        // only when that call returns null. For example, on API 29 with null returned, the result
        // is 1.
        val foregroundServiceType: Int = CidCallStateService.getDeclaredForegroundServiceType(context)
            ?: systemDefaultType

        // The computed type is used only when no config value is set.
        return config.callStateServiceConfig.value
            ?: CidCallStateServiceConfig(
                foregroundServiceType
            )
    }
}
