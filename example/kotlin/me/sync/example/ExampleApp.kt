/*
 * Runs once per process before any activity: it sets the client's backend, starts WorkManager with
 * a default configuration, and only then builds the SDK in debug mode and calls init.
 */
package me.sync.example

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.stubserver.ClientSettings
import me.sync.stubserver.StubServer

/**
 * The host app's part: the backend here is the stub server on a loopback port, then the SDK is
 * built with CallerIdSdk.builder() and initialised, as a host app does in its Application.
 */
class ExampleApp : Application() {

    override fun onCreate() {
        super.onCreate()
        ClientSettings.pointAt(StubServer.shared)
        // WorkManager is set up before the SDK is built and initialised below.
        WorkManager.initialize(this, Configuration.Builder().build())
        CallerIdSdk.builder()
            .withContext(this)
            .withDebugMode(true)
            .build()
            .init()
    }
}
