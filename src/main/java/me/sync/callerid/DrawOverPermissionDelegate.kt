/*
 * Asks for the draw-over-other-apps permission from a fragment and reports when it turns granted.
 * askOverlayPermission starts an AppOps watch on the overlay op, opens this app's overlay settings
 * page and shows a popup activity over it. Each new value in settingsModeChanged triggers a
 * re-check that watchOverlayPermissions stores in drawOverlayPermissionChanged, and
 * watchOverlayPermissionGranted runs its callback for every true value stored there. Both watchers
 * live in mainScope, which onDestroy clears after it stops the AppOps watch.
 */
package me.sync.callerid

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope

class DrawOverPermissionDelegate @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val checkPermissionUseCase: PermissionChecker,
    private val popupActivityController: PopupActivityController
) {

    /**
     * mainScope holds the permission watchers and is cleared only in onDestroy; popupScope is
     * cleared on every onPause.
     */
    private val mainScope = ReusableCallerIdScope.create()
    private val popupScope = ReusableCallerIdScope.create()
    /**
     * Starts false, and a StateFlow skips values equal to the current one, so repeated checks with
     * the same result do not run onGranted again.
     */
    private val drawOverlayPermissionChanged = MutableStateFlow(false)
    /**
     * Every new Any() differs from the last, so each assignment is emitted and never merged as an
     * equal value.
     */
    internal val settingsModeChanged = MutableStateFlow(Any())
    /**
     * Built on first use without locking, so this and appOps must be touched from one thread only.
     */
    private val opListener: AppOpsManager.OnOpChangedListener by lazy(
        LazyThreadSafetyMode.NONE,
        DrawOverlayOpListenerFactory(this)
    )
    private val appOps: AppOpsManager by lazy(
        LazyThreadSafetyMode.NONE,
        AppOpsManagerProvider(this)
    )
    /**
     * Set only by askOverlayPermission, so onDestroy stops watching only if a watch was started
     * and otherwise never creates appOps.
     */
    private var opListenerRegistered = false

    fun askOverlayPermission(
        fragment: Fragment
    ) {
        Debug.Log.d(TAG, "askOverlayPermission")
        opListenerRegistered = true
        appOps.startWatchingMode(
            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
            null, opListener
        )

        // The result returns to the fragment under OVERDRAW_PERMISSION_REQUEST_CODE; the package:
        // URI opens the page for this app.
        fragment.startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.packageName)
            ), OVERDRAW_PERMISSION_REQUEST_CODE
        )

        // Shown after the settings screen is started, so the popup appears on top of it.
        val activity = fragment.requireActivity()
        popupActivityController.showPopupActivity(activity, 1)
    }

    fun isOverlayPermissionGranted(): Boolean {
        val granted = checkPermissionUseCase.hasRequiredPermissions()
        Debug.Log.d(TAG, "isOverdrawPermissionGranted: $granted")
        return granted
    }

    /**
     * Follows the overlay grant: each op change (settingsModeChanged) re-reads it.
     */
    fun watchOverlayPermissions() {
        // drop(1) skips the value a StateFlow replays at once on collection, so only later changes
        // cause a re-check.
        settingsModeChanged
            .drop(1)
            .doOnNext { drawOverlayPermissionChanged.value = isOverlayPermissionGranted() }
            .launchIn(mainScope)
    }

    /**
     * Runs [onGranted] each time the overlay permission turns granted.
     */
    fun watchOverlayPermissionGranted(onGranted: () -> Unit) {
        drawOverlayPermissionChanged
            .filter { it }
            .doOnNext { onGranted() }
            .launchIn(mainScope)
    }

    /**
     * Stops the work started for the popup shown over the settings screen.
     */
    fun onPause() {
        popupScope.clear()
    }

    fun onDestroy() {
        Debug.Log.d(TAG, "onDestroy")
        if (opListenerRegistered) {
            appOps.stopWatchingMode(opListener)
        }
        // Cancels both watchers; popupScope is left to onPause.
        mainScope.clear()
    }

    companion object {
        private const val OVERDRAW_PERMISSION_REQUEST_CODE = 40312
        private const val TAG = "DrawOnTopPermissionDelegate"
    }
}
