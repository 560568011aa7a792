/*
 * Activity result contract that launches a caller-built intent unchanged and turns the returned
 * result code into a setup outcome.
 */
package me.sync.callerid

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import me.sync.callerid.sdk.CallerIdSdk.CidSetupResult

class CallerIdSetupContract : ActivityResultContract<Intent, CidSetupResult>() {
    /**
     * The input intent is returned as is, so the caller must build it completely.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The result intent is ignored, and any code other than OK or canceled becomes Error.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): CidSetupResult {
        return when (resultCode) {
            RESULT_OK -> CidSetupResult.Success
            RESULT_CANCELED -> CidSetupResult.Canceled
            else -> CidSetupResult.Error
        }
    }
}
