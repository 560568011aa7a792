package me.sync.callerid

import android.content.Context
import android.content.Intent

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.debug.Debug

/**
 * Keeps no state of its own; every call and property goes straight to permissionDelegate.
 */
class PermissionController2 @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionDelegate: OnePagePermissionDelegate
) : PermissionController,
    CallScreenView {

    /**
     * Logs hashCode so that this instance's init and release can be paired.
     */
    override fun init() {
        log("init: ${hashCode()}")
        permissionDelegate.startWatchers()
    }

    override val isReady: Boolean
        get() = permissionDelegate.isReady

    override fun reset() {
        permissionDelegate.reset()
    }

    override val isConnected: Boolean
        get() = permissionDelegate.isConnected

    override val isVisible: Boolean
        get() = permissionDelegate.visibleState.value

    /**
     * Follows setupDoneState, while isVisible reads a single value of visibleState.
     */
    override val visibilityFlow: Flow<Boolean>
        get() = permissionDelegate.setupDoneState

    override fun onResume() {
        permissionDelegate.onResume()
    }

    override fun onPause() {
        permissionDelegate.onPause()
    }

    override fun release() {
        log("shutDown: ${hashCode()}")
        permissionDelegate.onDestroyCleanup()
    }

    override fun hideView() {
        permissionDelegate.hideView()
    }

    override var view: PermissionScreenNavigator
        get() = permissionDelegate.view
        set(value) {
            permissionDelegate.view = value
        }

    /**
     * Returns the same navigator as view.
     */
    override val provider: PermissionScreenNavigator
        get() = permissionDelegate.view

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        permissionDelegate.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the draw-on-top delegate gets the fragment.
     */
    override fun bindView(fragment: CallerIdBaseSetupFragment) {
        log("askOverlayPermission: $fragment")

        permissionDelegate.drawOnTopDelegate.bindView(fragment)
    }


    private fun log(message: String) {
        Debug.Log.d("PermissionController", message)
    }
}
