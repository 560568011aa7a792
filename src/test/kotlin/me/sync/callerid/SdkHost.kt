package me.sync.callerid

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.stubserver.ClientSettings
import me.sync.stubserver.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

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

    /** Runs a suspending SDK call off the main thread while the test thread keeps the main looper going. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun <T> await(call: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { call() }
        val deadline = System.currentTimeMillis() + 20_000
        while (!result.isCompleted && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return result.getCompleted()
    }

    /** Keeps the main looper going until [done] holds or 10 s have passed. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
