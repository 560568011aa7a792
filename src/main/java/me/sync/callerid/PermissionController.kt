package me.sync.callerid

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.calls.debug.Debug

/**
 * Forwards every PermissionUi and ViewPresenter call to PermissionDelegate; it keeps no state of
 * its own.
 */
class PermissionController @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionDelegate: PermissionDelegate,
) : PermissionUi, ViewPresenter {

    override fun reset() {
        permissionDelegate.reset()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        permissionDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun askOverlayPermission(fragment: CallerIdBaseSetupFragment) {
        Debug.Log.d(TAG, "askOverlayPermission: $fragment")
        permissionDelegate.drawOnTopDelegate.requestOverlay(fragment)
    }

    override fun bind(view: UiModel) {
        // Throws ClassCastException unless the view is a PermissionScreenNavigator.
        permissionDelegate.view = view as PermissionScreenNavigator
    }

    override val isReady: Boolean
        get() = permissionDelegate.isReady

    override val isConnected: Boolean
        get() = permissionDelegate.isConnected()

    /**
     * visibility reads setupDone's current value, while visibilityFlow exposes setupDoneState.
     */
    override val visibility: Boolean
        get() = permissionDelegate.setupDone.value

    override fun shutDown() {
        Debug.Log.d(TAG, "shutDown: ${hashCode()}")
        permissionDelegate.onDestroyCleanup()
    }

    override fun currentView(): PermissionScreenNavigator? {
        return permissionDelegate.view
    }

    override fun hideView() {
        permissionDelegate.hideView()
    }

    override val view: PermissionScreenNavigator?
        get() = permissionDelegate.view

    /**
     * init starts the delegate's watchers and shutDown cleans them up; the hash code in logs tells
     * instances apart.
     */
    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")
        permissionDelegate.startWatchers()
    }

    override val visibilityFlow: Flow<Boolean>
        get() = permissionDelegate.setupDoneState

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
