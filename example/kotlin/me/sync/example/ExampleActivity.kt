/*
 * Host screen that starts the SDK setup in onCreate and stores whatever result the launcher
 * reports.
 */
package me.sync.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import me.sync.callerid.sdk.CallerIdSdk

/**
 * The host's screen: it opens the SDK's setup through the SDK's launcher and keeps the result.
 */
class ExampleActivity : ComponentActivity() {

    var result: CallerIdSdk.CidSetupResult? = null
        private set

    /**
     * Built while the activity is constructed, so it exists before onCreate launches it; each
     * callback overwrites result.
     */
    private val setup = CallerIdSdk.SetupLauncher.create(this) { result = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup.launch()
    }
}
