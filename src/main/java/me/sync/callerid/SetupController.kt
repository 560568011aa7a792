/*
 * Gathers the permission, Google login and consent controllers behind one singleton that serves as
 * several setup-screen interfaces, and forwards each call to the controller that owns that
 * concern. Lifecycle calls fan out in a fixed order: init and release reach all three controllers,
 * permission first, then login, then consent. Bind and reset reach only the permission and consent
 * controllers. View and provider are both read back from the permission controller.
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
internal class SetupController @Inject constructor(
    @ApplicationContext context: Context,
    val permissionController: PermissionController,
    val googleLoginController: GoogleLoginController,
    val consentController: ConsentController,
) : CallerIdFeatures,
    ScreenBinder,
    ViewController,
    ConsentPresenter {

    /**
     * Read through the permission controller, so after bind this returns the navigator that was
     * last passed in.
     */
    override fun getView(): PermissionScreenNavigator? = permissionController.view

    /**
     * The login controller is skipped here; of the teardown calls, only release reaches it.
     */
    override fun reset() {
        Debug.Log.d("SetupController", "unbind: ${hashCode()}")

        permissionController.reset()
        consentController.reset()
    }

    /**
     * Every result goes to both the permission controller and the login controller, whatever the
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d("SetupController", "onActivityResult: ${hashCode()}")

        // The permission controller sees each result before the login controller does.
        permissionController.onActivityResult(requestCode, resultCode, data)
        googleLoginController.onActivityResult(requestCode, resultCode, data)
    }

    override fun signIn(activity: FragmentActivity) {
        googleLoginController.signIn(activity)
    }

    override fun showConsent(
        callback: () -> Unit,
        onResult: (ConsentResult) -> Unit
    ) {
        consentController.showConsent(callback, onResult)
    }

    /**
     * Only the login controller is given this listener; the permission and consent controllers
     * never receive it.
     */
    override fun setOnResultListener(settingsReceiver: SettingsReceiver) {
        googleLoginController.setOnResultListener(settingsReceiver)
    }

    override fun askOverlayPermission(view: CallerIdBaseSetupFragment) {
        permissionController.askOverlayPermission(view)
    }

    /**
     * The permission controller gets the view first, so by the time consent sees the view, view
     * and provider already return it.
     */
    override fun bind(model: PermissionScreenNavigator) {
        Debug.Log.d("SetupController", "bind: ${hashCode()}")

        permissionController.bind(model)
        consentController.bind(model)
    }

    /**
     * Both permission requests return whatever the permission controller reports, with no extra
     * logic at this level.
     */
    override fun requestSpecialPermissions(): Boolean = permissionController.requestSpecialPermissions()

    override fun requestAutoStartPermission(): Boolean = permissionController.requestAutoStartPermission()

    /**
     * Reads the permission controller's visibility once; getVisibilityFlow is the way to follow
     * later changes.
     */
    override fun isVisible() = permissionController.isVisible

    override fun refresh() {
        googleLoginController.refresh()
    }

    override fun release() {
        Debug.Log.d("SetupController", "shutDown: ${hashCode()}")

        // Controllers are released in the same order init set them up, not reversed, so consent is
        // the last to go.
        permissionController.release()
        googleLoginController.release()

        consentController.release()
    }

    override fun init() {
        Debug.Log.d("SetupController", "init: ${hashCode()}")

        permissionController.init()

        googleLoginController.init()

        consentController.init()
    }

    /**
     * Visibility follows the permission controller's setup-done state directly.
     */
    override fun getVisibilityFlow(): Flow<Boolean> = permissionController.visibilityFlow

    /**
     * Delegates to getView, so provider and view always return the same navigator.
     */
    override fun getProvider(): PermissionScreenNavigator? = getView()

    override fun signOut() {
        googleLoginController.signOut()
    }

    override fun onVerifyPermissions() {
        permissionController.onVerifyPermissions()
    }

    override fun onPause() {
        permissionController.onPause()
    }

    override fun onResume() {
        permissionController.onResume()
    }
}
