/*
 * Singleton built by Hilt that gives code in this module access to the injected CallerIdSettings
 * as userSettings.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.internal.DelegateFactory
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationSettingsHolder @Inject constructor(
    @ApplicationContext context: Context,

    internal val userSettings: CallerIdSettings,

    blockNotification: DelegateFactory<*>
)
