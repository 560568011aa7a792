/*
 * Runs the caller ID foreground service on top of BaseCallStateService, supplying its notification
 * look, channel name, config and intent handler. onCreate injects Deps through the default SDK
 * instance, marks the companion active and only then calls super.onCreate, so config and delegate
 * are set before the base class starts. onDestroy tells the delegate first, marks the companion
 * inactive, then calls super. The companion reads the app's own manifest through PackageManager to
 * report whether this service is declared and which foreground service type it declares.
 */
package me.sync.callerid.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import javax.inject.Inject

import me.sync.callerid.BaseCallStateService
import me.sync.callerid.SdkDefaults
import me.sync.callerid.ServiceIntentHandler
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

class CidCallStateService : BaseCallStateService() {

    companion object Companion : CidServiceActiveState() {
        const val TAG = "CallStateService"

        fun isDeclared(context: Context): Boolean {
            return getServiceInfo(context) != null
        }

        fun getDeclaredForegroundServiceType(context: Context): Int? {
            return getForegroundServiceType(context)
        }

        /**
         * On API 28 and below this returns the manifest type even when the service is not
         * declared; on API 29 and up an undeclared service gives null.
         */
        private fun getForegroundServiceType(context: Context): Int? {
            val serviceInfo = getServiceInfo(context)
            // Before API 29 the declared type cannot be read, so the manifest type is reported
            return if (Build.VERSION.SDK_INT < 29) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
            } else {
                serviceInfo?.foregroundServiceType
            }
        }

        /**
         * The default name is this class's full name; a NameNotFoundException becomes null, which
         * isDeclared reports as false.
         */
        private fun getServiceInfo(
            context: Context,
            serviceName: String = "me.sync.callerid.sdk.CidCallStateService"
        ): ServiceInfo? {
            return try {
                val componentName = ComponentName(context, serviceName)
                context.packageManager.getServiceInfo(
                    componentName,
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }

    /**
     * Reading config or delegate before onCreate has injected Deps throws
     * UninitializedPropertyAccessException, because both fields are lateinit.
     */
    private val deps = Deps()

    override val config: CidCallStateServiceConfig
        get() = deps.config

    override val delegate: ServiceIntentHandler
        get() = deps.delegate

    override fun getForegroundNotificationBuilder(): NotificationCompat.Builder {
        // A null icon in the SDK config falls back to the bundled notification drawable.
        val iconId = SdkDefaults.sdkConfigHolder.settingThree ?: R.drawable.cid_ic_notification

        val appName = getSdkApplicationName()
        val mainColor = ContextCompat.getColor(this, R.color.cid_theme_main)

        return super.getForegroundNotificationBuilder()
            .setSmallIcon(iconId)
            .setContentTitle(appName)
            .setColor(mainColor)
    }

    override val channelName: String
        get() = getString(R.string.cid_channel_name__caller_id)

    override fun onCreate() {
        Debug.Log.v(TAG, "onCreate")
        // Injection must come first, since the config and delegate getters read these fields.
        deps.apply { SdkDefaults.defaultSdkInstance.inject(this) }
        Companion.setActive(true)
        super.onCreate()
    }

    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        delegate.onDestroy()
        Companion.setActive(false)

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Debug.Log.v(TAG, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    class Deps {
        @Inject
        @Volatile
        internal lateinit var delegate: ServiceIntentHandler

        @Inject
        @Volatile
        internal lateinit var config: CidCallStateServiceConfig
    }
}
