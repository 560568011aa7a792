package me.sync.callerid

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.stubserver.ClientSettings
import me.sync.stubserver.StubServer
import org.robolectric.RuntimeEnvironment

/**
 * Does the host app's part for a test: points the SDK at the stub server, initialises WorkManager,
 * then builds and initialises the SDK once per process (each test class runs in its own JVM).
 */
object SdkHost {

    val server: StubServer get() = StubServer.shared

    fun start(configure: CallerIdSdk.Builder.() -> CallerIdSdk.Builder = { this }): CallerIdSdk {
        val app: Application = RuntimeEnvironment.getApplication()
        ClientSettings.pointAt(server)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        return CallerIdSdk.builder().withContext(app).configure().build().also { it.init() }
    }
}
