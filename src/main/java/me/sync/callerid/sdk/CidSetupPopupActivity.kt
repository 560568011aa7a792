/*
 * Hosts the setup popup as an activity that hands nearly all behavior to an injected
 * CallStateHandler delegate. onCreate builds a popup component from the global SDK component,
 * injects the delegate, then passes the activity to it. After that, configuration,
 * picture-in-picture, destroy and dialog callbacks are forwarded to the delegate. The companion
 * builds launch intents carrying a step number, starts them at once or after a delay, and
 * broadcasts a package-scoped destroy action.
 */
package me.sync.callerid.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler

import dagger.internal.Preconditions

import javax.inject.Inject

import me.sync.callerid.AbstractRecord
import me.sync.callerid.CallStateHandler
import me.sync.callerid.CidSdkImpl
import me.sync.callerid.CidSetupPopupModule
import me.sync.callerid.PermissionSetupPopupDialogFragment
import me.sync.callerid.PopupComponent
import me.sync.callerid.PopupComponentBuilder
import me.sync.callerid.SdkComponent
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.calls.debug.Debug

internal class CidSetupPopupActivity : AbstractRecord(),
    PermissionSetupPopupDialogFragment.PopupPermissionDialogListener {

    /**
     * Filled by popupComponent.inject in onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var setupPopupActivityDelegate: CallStateHandler

    internal lateinit var component: PopupComponent

    override fun finish() {
        super.finish()
        // While analysis runs or screening is enabled, the popup closes with no exit animation,
        // because passing 0, 0 right after finish suppresses the transition.
        if (setupPopupActivityDelegate.isAnalyzing || setupPopupActivityDelegate.isScreeningEnabled) {
            overridePendingTransition(0, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupPopupActivityDelegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Debug.Log.v(TAG, "onCreate")
        val sdkComponent: SdkComponent = CidSdkImpl.sdkComponent
        val module = CidSetupPopupModule(this)
        // The cast throws ClassCastException if the SDK component is any other SdkComponent
        // implementation, because the builder takes the concrete type.
        val sdkComponentImpl = sdkComponent as SdkComponentImpl
        Preconditions.checkNotNull(module)
        val popupComponent = PopupComponentBuilder(sdkComponentImpl, module)
        // Injection must come before the delegate's onCreate below, since the delegate field is
        // only set here.
        popupComponent.inject(this)
        component = popupComponent
        setupPopupActivityDelegate.onCreate(this, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        Debug.Log.v(TAG, "onDestroy")
        setupPopupActivityDelegate.onDestroy()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        Debug.Log.v(
            TAG,
            "CidSetupPopupActivity event : onPictureInPictureModeChanged :: isInPictureInPictureMode: $isInPictureInPictureMode"
        )
        setupPopupActivityDelegate.onPictureInPictureModeChanged(
            isInPictureInPictureMode,
            newConfig
        )
    }

    /**
     * Reached through the permission dialog fragment's listener interface; the activity only
     * relays the choice.
     */
    override fun onPopupPermissionDialogCancel() {
        setupPopupActivityDelegate.onPopupPermissionDialogCancel()
    }

    override fun onPopupPermissionDialogContinue() {
        setupPopupActivityDelegate.onPopupPermissionDialogContinue()
    }

    companion object {
        const val ACTION_DESTROY_POPUP = "me.sync.callerid.sdk.ACTION_DESTROY_POPUP"
        const val KEY_STEP = "cid_key_step"
        const val TAG = "CidSetupPopupActivity"

        /**
         * Setting the package limits delivery of the broadcast to receivers in this app.
         */
        fun sendDestroy(context: Context) {
            val intent = Intent()
            intent.action = ACTION_DESTROY_POPUP
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }

        fun start(context: Context, step: Int) {
            context.startActivity(getIntent(context, step))
        }

        fun startDelayed(context: Context, step: Int, handler: Handler, delay: Long) {
            Debug.Log.v(
                TAG,
                "openPermissionPopupActivity"
            )
            // The launch runs on the handler's thread after delay milliseconds, so 500 gives half
            // a second. The queued runnable holds the context until then.
            handler.postDelayed({ start(context, step) }, delay)
        }

        fun getIntent(context: Context, step: Int): Intent {
            val intent = Intent(context, CidSetupPopupActivity::class.java)
            intent.putExtra(KEY_STEP, step)
            // If this activity already sits in the task, the activities above it are finished, so
            // the popup returns to the top rather than stacking a second copy above them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // A non-activity context needs a new task to start an activity
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
