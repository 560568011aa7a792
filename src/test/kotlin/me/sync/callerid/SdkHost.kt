/*
 * Gives every test the same start sequence and blocking waits. start wires the stub server and
 * WorkManager before building the SDK. await, waitUntil and waitFor block the test thread but idle
 * the main looper between 20 ms sleeps, so posted work and callbacks still run.
 */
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
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper

/**
 * Does the host app's part for a test: points the SDK at the stub server, initialises WorkManager,
 * then builds and initialises the SDK once per process (each test class runs in its own JVM).
 */
object SdkHost {

    /**
     * Always the shared instance, so config edits made before start are what the SDK fetches.
     */
    val server: StubServer get() = StubServer.shared

    fun start(configure: CallerIdSdk.Builder.() -> CallerIdSdk.Builder = { this }): CallerIdSdk {
        val app: Application = RuntimeEnvironment.getApplication()
        // Done before building so the SDK's first requests already reach the stub server.
        ClientSettings.pointAt(server)
        // SynchronousExecutor runs work on the thread that enqueues it. WorkManager.initialize may
        // be called only once per process, which fits one start per JVM.
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        return CallerIdSdk.builder().withContext(app).configure().build().also { it.init() }
    }

    /** Runs a suspending SDK call off the main thread while the test thread keeps the main looper going. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun <T> await(call: suspend () -> T): T {
        // The call runs on IO so that any main-looper callbacks it waits for can be driven from
        // this thread.
        val result = GlobalScope.async(Dispatchers.IO) { call() }
        val deadline = System.currentTimeMillis() + 20_000
        // Gives up after 20 s. getCompleted then throws IllegalStateException if the call is still
        // running, and it rethrows the call's own exception if it failed.
        while (!result.isCompleted && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return result.getCompleted()
    }

    /**
     * Gives the active network the INTERNET and VALIDATED capabilities that WorkManager's
     * CONNECTED constraint reads; call it before [start] so constrained work can run.
     */
    fun connectNetwork() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Keeps the main looper going (without moving the clock) until [done] holds, for at most 20 s. */
    fun waitUntil(done: () -> Boolean): Boolean = waitFor { true.takeIf { done() } } ?: false

    /** Keeps the main looper going (without moving the clock) until [probe] answers, for at most 20 s; null if it never does. */
    fun <T> waitFor(probe: () -> T?): T? {
        // Counted in sleeps: Robolectric's paused clock does not follow real time.
        repeat(1000) {
            // A non-null answer ends the wait early. 1000 rounds of 20 ms sleeps make about 20 s,
            // plus idling time.
            probe()?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // One last probe after the final sleep, so a value that appeared during it still counts.
        return probe()
    }
}
