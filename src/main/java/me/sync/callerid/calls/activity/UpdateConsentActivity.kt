/*
 * Opens, asks the consent use case to show its form with this activity as host, and closes without
 * animation once the form reports a result. The use case is injected from the default SDK instance
 * right after the base setup, before any use of the field.
 */
package me.sync.callerid.calls.activity

import android.os.Bundle
import javax.inject.Inject
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.callerid.CallerIdBaseActivity
import me.sync.callerid.SdkDefaults
import me.sync.callerid.calls.debug.Debug

/**
 * Hosts the ads consent form when no activity of the app is in the foreground to show it over.
 * The result reaches the waiting caller through the consent result watcher; then this closes.
 */
class UpdateConsentActivity : CallerIdBaseActivity() {

    @Inject
    lateinit var updateConsentUseCase: UpdateConsentUseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkDefaults.defaultSdkInstance.inject(this)
        Debug.Log.v(TAG, "onCreate")
        // The callback is the only path that closes this screen; a result that never comes leaves
        // it open.
        updateConsentUseCase.updateConsent(this) { result ->
            Debug.Log.v(TAG, "updateConsent: $result")
            finish()
        }
    }

    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    private companion object {
        const val TAG = "UpdateConsentActivity"
    }
}
