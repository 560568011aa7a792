/*
 * Thin broadcast entry point: each broadcast injects the delegate and forwards the context and
 * intent, so all SMS logic lives behind IIncomingSmsReceiverDelegate.
 */
package me.sync.callerid.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import javax.inject.Inject

import me.sync.callerid.SdkDefaults
import me.sync.callerid.calls.debug.Debug

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and passes it to the SDK's SMS handling, which
 * may open the after-SMS screen for the sender.
 */
class CidIncomingSmsReceiver : BroadcastReceiver() {

    private val deps: Deps = Deps()

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent is ignored before anything is injected.
        intent ?: return
        Debug.Log.v(TAG, "onReceive: ${intent.action}")
        // Must run before deps.delegate is read, since delegate is lateinit.
        SdkDefaults.defaultSdkInstance.inject(deps)
        deps.delegate.onReceive(context, intent)
    }

    class Deps {
        @Inject
        @Volatile
        internal lateinit var delegate: IIncomingSmsReceiverDelegate
    }

    companion object {
        const val TAG = "CidIncomingSmsReceiver"
    }
}
