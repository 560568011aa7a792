/*
 * Adapter that implements ScreenBinder on top of a PermissionDelegate, adding debug logs for
 * overlay requests, init and release. The lifecycle calls map onto the delegate: init to
 * startWatchers, onResume and onPause to their namesakes, and release to onDestroyCleanup.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.calls.debug.Debug

/**
 * Forwards every ScreenBinder call to PermissionDelegate; it keeps no state of its own.
 */
internal class PermissionController @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionDelegate: PermissionDelegate,
) : ScreenBinder {

    override fun reset() {
        permissionDelegate.reset()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        permissionDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun askOverlayPermission(fragment: CallerIdBaseSetupFragment) {
        Debug.Log.d(TAG, "askOverlayPermission: $fragment")
        // Overlay requests go to the delegate's drawOnTop member rather than to the delegate
        // itself.
        permissionDelegate.drawOnTop.askOverlayPermission(fragment)
    }

    override fun bind(view: PermissionScreenNavigator) {
        permissionDelegate.bind(view)
    }

    /**
     * Both request methods return the delegate's Boolean unchanged.
     */
    override fun requestSpecialPermissions(): Boolean = permissionDelegate.requestSpecialPermissions()

    override fun requestAutoStartPermission(): Boolean = permissionDelegate.requestAutoStartPermission()

    /**
     * isVisible reads setupDone's current value, while visibilityFlow follows it.
     */
    override fun isVisible(): Boolean = permissionDelegate.isVisible

    override fun release() {
        // Logged as shutDown, with the same hashCode as this instance's init line.
        Debug.Log.d(TAG, "shutDown: ${hashCode()}")
        permissionDelegate.onDestroyCleanup()
    }

    /**
     * getProvider and getView both read the delegate's view at call time and may return null.
     */
    override fun getProvider(): PermissionScreenNavigator? {
        return permissionDelegate.view
    }

    override fun onVerifyPermissions() {
        permissionDelegate.onVerifyPermissions()
    }

    override fun getView(): PermissionScreenNavigator? = permissionDelegate.view

    /**
     * init starts the delegate's watchers and release cleans them up; the hash code in logs tells
     * instances apart.
     */
    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")
        permissionDelegate.startWatchers()
    }

    /**
     * Returns the delegate's own flow, so collectors receive whatever the delegate emits.
     */
    override fun getVisibilityFlow(): Flow<Boolean> = permissionDelegate.visibilityFlow

    override fun onPause() {
        permissionDelegate.onPause()
    }

    override fun onResume() {
        permissionDelegate.onResume()
    }

    companion object {
        private const val TAG = "PermissionController"
    }
}
