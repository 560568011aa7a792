/*
 * Starts the caller ID setup screen from a host ComponentActivity and passes its outcome to
 * onSetupResult. A result launcher registered at construction sends the CidSetupActivity intent
 * and routes the returned CidSetupResult through deliverResult. Each launch overload follows the
 * same steps: report Error on devices without telephony, finish any setup activity already active,
 * then launch with the given options.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.activity.ComponentActivity
import me.sync.callerid.calls.common.hasTelephonyFeature
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CallerIdSdk.CidSetupResult
import me.sync.callerid.sdk.CallerIdSdk.SetupLauncher
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupConfig

internal class ActivitySetupLauncher(
    private val activity: ComponentActivity,
    private val onSetupResult: (CidSetupResult) -> Unit
) : CallerIdSdk.SetupLauncher {

    /**
     * Registered while the object is built because the AndroidX result API rejects registration
     * once the host is STARTED, so this launcher must be created no later than the host's
     * onCreate.
     */
    private val launcher = activity.registerForActivityResult(
        CallerIdSetupContract()
    ) { result ->
        deliverResult(result)
    }

    /**
     * Single exit used both by the contract callback and by the no-telephony case, so callers
     * handle results in one place.
     */
    private fun deliverResult(result: CidSetupResult) {
        onSetupResult.invoke(result)
    }

    override fun launch(setupConfig: CidSetupConfig?, triggerType: Int?) {
        // Without telephony no activity is launched, and Error reaches the callback synchronously,
        // before launch returns.
        val hasTelephony = activity.hasTelephonyFeature
        if (!hasTelephony) {
            deliverResult(CidSetupResult.Error)
            return
        }

        (SdkDefaults.activeActivity.activity as? CidSetupActivity)?.finishAffinity()
        // finishAffinity above closes a setup activity still held by SdkDefaults.activeActivity,
        // along with the activities below it in its task that share its affinity, before a fresh
        // one starts.
        launcher.launch(
            CidSetupActivity.getIntent(activity, CallerIdSdk.getApplicationType(), setupConfig, triggerType)
        )
    }

    /**
     * Same steps; null is passed where the seven-argument overload passes disableShip.
     */
    override fun launch(
        setupConfig   : CidSetupConfig?,
        triggerType   : Int?,
        shouldPreload : Boolean?,
        disableExtras : Boolean?,
        disableDialogs: Boolean?,
        extras        : Bundle?
    ) {
        val hasTelephony = activity.hasTelephonyFeature
        if (!hasTelephony) {
            deliverResult(CidSetupResult.Error)
            return
        }

        (SdkDefaults.activeActivity.activity as? CidSetupActivity)?.finishAffinity()
        launcher.launch(
            CidSetupActivity.getIntent(
                    activity,
                    CallerIdSdk.getApplicationType(),
                    setupConfig,
                    triggerType,
                    shouldPreload,
                    disableExtras,
                    disableDialogs,
                    null,
                    extras
                )
        )
    }

    override fun launch(
        setupConfig   : CidSetupConfig?,
        triggerType   : Int?,
        shouldPreload : Boolean?,
        disableExtras : Boolean?,
        disableDialogs: Boolean?,
        disableShip   : Boolean?,
        extras        : Bundle?
    ) {
        val hasTelephony = activity.hasTelephonyFeature
        if (!hasTelephony) {
            deliverResult(CidSetupResult.Error)
            return
        }

        (SdkDefaults.activeActivity.activity as? CidSetupActivity)?.finishAffinity()
        launcher.launch(
            CidSetupActivity.getIntent(
                activity,
                CallerIdSdk.getApplicationType(),
                setupConfig,
                triggerType,
                shouldPreload,
                disableExtras,
                disableDialogs,
                disableShip,
                extras
            )
        )
    }
}
