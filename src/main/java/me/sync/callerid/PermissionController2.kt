/*
 * Implements ScreenBinder by forwarding each override to an injected OnePagePermissionDelegate,
 * with debug logs on init, release and overlay requests. init starts the delegate's watchers and
 * release runs its onDestroyCleanup. bind attaches the navigator, which getView and getProvider
 * both return. Overlay permission goes to the delegate's drawOnTop member rather than to the
 * delegate itself.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.debug.Debug

internal class PermissionController2 @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionDelegate: OnePagePermissionDelegate
) : ScreenBinder {

    override fun init() {
        // hashCode in the log tags the instance, so the init and shutDown lines of one controller
        // can be paired.
        log("init: ${hashCode()}")
        permissionDelegate.startWatchers()
    }

    /**
     * Returns the delegate's Boolean result unchanged, as requestAutoStartPermission does below.
     */
    override fun requestSpecialPermissions(): Boolean = permissionDelegate.requestSpecialPermissions()

    override fun reset() {
        permissionDelegate.reset()
    }

    override fun requestAutoStartPermission(): Boolean = permissionDelegate.requestAutoStartPermission()

    /**
     * Reads the delegate's current value, not a stream.
     */
    override fun isVisible(): Boolean = permissionDelegate.isVisible

    /**
     * Follows setupDone, while isVisible reads its single current value.
     */
    override fun getVisibilityFlow(): Flow<Boolean> = permissionDelegate.visibilityFlow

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

    override fun onVerifyPermissions() {
        permissionDelegate.onVerifyPermissions()
    }

    override fun bind(view: PermissionScreenNavigator) {
        permissionDelegate.bind(view)
    }

    /**
     * getView and getProvider return the same delegate view, which may be null.
     */
    override fun getView(): PermissionScreenNavigator? = permissionDelegate.view

    override fun getProvider(): PermissionScreenNavigator? = permissionDelegate.view

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Request and result codes pass through unfiltered, and data may be null.
        permissionDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun askOverlayPermission(fragment: CallerIdBaseSetupFragment) {
        log("askOverlayPermission: $fragment")

        // The call goes to drawOnTop, not to the delegate, and the fragment is logged first.
        permissionDelegate.drawOnTop.askOverlayPermission(fragment)
    }


    private fun log(message: String) {
        Debug.Log.d("PermissionController", message)
    }
}
