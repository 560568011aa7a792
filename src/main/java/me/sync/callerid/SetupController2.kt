/*
 * A singleton facade for the caller-id setup flow that forwards each call to a permission
 * controller, a Google login controller and a consent controller. Lifecycle calls fan out: init
 * starts all three and release tears down all three. bind and reset touch only the permission and
 * consent controllers, and activity results go to permission first, then login. Visibility, the
 * current view and the provider all come from the permission controller. Feature calls such as
 * signIn, showConsent or the permission requests go to the single controller that owns them.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

import me.sync.admob.sdk.ConsentResult
import me.sync.callerid.calls.debug.Debug

@Singleton
internal class SetupController2 @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionController: PermissionController2,
    private val googleLoginController: GoogleLoginController,
    private val consentController: ConsentController
) : CallerIdFeatures,
    ScreenBinder, ViewController, ConsentPresenter {

    override fun isVisible(): Boolean = permissionController.isVisible
    override fun release() {
        Debug.Log.d(TAG, "shutDown: ${hashCode()}")

        // Controllers are released in the same order init starts them.
        permissionController.release()
        googleLoginController.release()
        consentController.release()
    }

    override fun onVerifyPermissions() {
        permissionController.onVerifyPermissions()
    }

    override fun bind(model: PermissionScreenNavigator) {
        // The same navigator then serves as both the permission view and the consent host.
        Debug.Log.d(TAG, "bind: ${hashCode()}")
        permissionController.bind(model)
        consentController.bind(model)
    }

    override fun reset() {
        Debug.Log.d(TAG, "unbind: ${hashCode()}")
        // The login controller is left alone here and is only torn down in signOut.
        permissionController.reset()
        consentController.reset()
    }


    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")
        permissionController.init()
        googleLoginController.init()
        consentController.init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d(TAG, "onActivityResult: ${hashCode()}")
        // The consent controller gets no activity results; the other two both receive every
        // request code, unfiltered.
        permissionController.onActivityResult(requestCode, resultCode, data)
        googleLoginController.onActivityResult(requestCode, resultCode, data)
    }

    override fun askOverlayPermission(view: CallerIdBaseSetupFragment) {
        permissionController.askOverlayPermission(view)
    }

    override fun setOnResultListener(settingsReceiver: SettingsReceiver) {
        googleLoginController.setOnResultListener(settingsReceiver)
    }

    override fun signIn(activity: FragmentActivity) {
        googleLoginController.signIn(activity)
    }

    override fun refresh() {
        googleLoginController.refresh()
    }

    /**
     * Both permission requests return the permission controller's Boolean unchanged.
     */
    override fun requestSpecialPermissions(): Boolean = permissionController.requestSpecialPermissions()

    override fun requestAutoStartPermission(): Boolean = permissionController.requestAutoStartPermission()

    override fun onPause() {
        permissionController.onPause()
    }

    override fun onResume() {
        permissionController.onResume()
    }

    override fun getVisibilityFlow(): Flow<Boolean> = permissionController.visibilityFlow

    /**
     * Same as getView, so it is null whenever the permission controller holds no view.
     */
    override fun getProvider(): PermissionScreenNavigator? {
        return getView()
    }

    /**
     * Sign-out reaches only the login controller; the permission and consent controllers are not
     * touched.
     */
    override fun signOut() {
        googleLoginController.signOut()
    }

    override fun showConsent(
        callback: () -> Unit,
        onResult: (ConsentResult) -> Unit
    ) {
        consentController.showConsent(callback, onResult)
    }

    override fun getView(): PermissionScreenNavigator? = permissionController.view

    companion object {
        private const val TAG = "SetupController"
    }
}
