/*
 * Call screening service that hands each screened call to an injected delegate, which answers
 * through respondToCall. onCreate first fills Deps from the default SDK instance, then starts the
 * delegate. It also registers a callback that routes reject-response requests back to
 * getRejectCallResponseBuilder, so subclasses can override the response. On destroy, the platform
 * teardown runs before the delegate's own.
 */
package me.sync.callerid.sdk

import android.telecom.Call
import android.telecom.CallScreeningService

import androidx.annotation.CallSuper

import javax.inject.Inject

import me.sync.callerid.SdkDefaults
import me.sync.callerid.CallScreeningServiceDelegate
import me.sync.callerid.RejectResponseBuilderProvider
import me.sync.callerid.calls.debug.Debug

open class CidCallScreeningService : CallScreeningService() {

    private val deps: Deps = Deps()

    /**
     * By default the response rejects and disallows the call and skips its notification, but still
     * writes it to the call log.
     */
    open fun getRejectCallResponseBuilder(
        details: Call.Details
    ): CallResponse.Builder {
        return CallResponse.Builder()
            .setDisallowCall(true)
            .setRejectCall(true)
            .setSkipNotification(true)
            .setSkipCallLog(false)
    }

    @CallSuper
    override fun onCreate() {
        Debug.Log.v(TAG, "onCreate")
        // Must come before any use of the delegate, since delegate is lateinit and reading it
        // unset throws UninitializedPropertyAccessException.
        SdkDefaults.defaultSdkInstance.delegate.inject(deps)
        deps.delegate.onCreate()
        deps.delegate.registerCreateCallback(object : RejectResponseBuilderProvider {
            override fun getRejectCallResponseBuilder(
                details: Call.Details
            ): CallResponse.Builder {
                return this@CidCallScreeningService.getRejectCallResponseBuilder(details)
            }

        })
        super.onCreate()
    }

    @CallSuper
    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        super.onDestroy()
        deps.delegate.onDestroy()
        Debug.ObjectWatcher.watch(this, "CallsAiCallScreeningService")
    }

    override fun onScreenCall(details: Call.Details) {
        deps.delegate.screenCall(details) { callDetails, response ->
            respondToCall(
                callDetails,
                response,
            )
        }
    }


    class Deps {
        @Volatile
        @Inject
        internal lateinit var delegate: CallScreeningServiceDelegate
    }

    companion object {
        const val TAG = "CallScreeningService"
    }
}
