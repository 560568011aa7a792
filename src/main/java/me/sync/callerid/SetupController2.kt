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

/**
 * Singleton facade that forwards each lifecycle and UI call to the permission, login and consent
 * controllers.
 */
@Singleton
class SetupController2 @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionController: PermissionController2,
    private val googleLoginController: GoogleLoginController,
    private val consentController: ConsentController
) : CallerIdFeatures,
    ScreenBinder, ViewController, ConsentPresenter {

    override val visible: Boolean get() = permissionController.isVisible
    /**
     * Releases all three controllers, in the same order that init sets them up.
     */
    override fun release() {
        Debug.Log.d(TAG, "shutDown: ${hashCode()}")

        permissionController.release()
        googleLoginController.release()
        consentController.release()
    }

    override fun hideView() {
        permissionController.screenController.hideView()
    }

    override fun <T : ScreenNavigator> bind(uiModel: T) {
        // The cast throws ClassCastException for any other navigator type. The same instance then
        // serves as both the permission view and the consent host.
        uiModel as PermissionScreenNavigator
        Debug.Log.d(TAG, "bind: ${hashCode()}")
        permissionController.screenController.view = uiModel
        consentController.bind(uiModel)
    }

    override fun unbind() {
        Debug.Log.d(TAG, "unbind: ${hashCode()}")
        // The login controller is left alone here and is only torn down in onDestroy.
        permissionController.screenController.unbind()
        consentController.unbind()
    }


    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")
        permissionController.init()
        googleLoginController.init()
        consentController.init()
    }

    /**
     * Both the permission screen and the login controller receive every result, and no request
     * code is filtered here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d(TAG, "onActivityResult: ${hashCode()}")
        permissionController.screenController.onActivityResult(requestCode, resultCode, data)
        googleLoginController.onActivityResult(requestCode, resultCode, data)
    }

    override fun bindView(fragment: CallerIdBaseSetupFragment) {
        permissionController.bindView(fragment)
    }

    override fun bindViewModel(viewModel: SettingsReceiver) {
        googleLoginController.bindViewModel(viewModel)
    }

    override fun bindActivity(activity: FragmentActivity) {
        googleLoginController.bindActivity(activity)
    }

    override fun refresh() {
        googleLoginController.refresh()
    }

    override val isReady: Boolean
        get() = permissionController.screenController.isReady

    override val isConnected: Boolean
        get() = permissionController.screenController.isConnected

    override fun onPause() {
        permissionController.screenController.onPause()
    }

    override fun onResume() {
        permissionController.screenController.onResume()
    }

    /**
     * Emits the permission screen's setup-done state, not the view's own visibility.
     */
    override fun getVisibilityFlow(): Flow<Boolean> = permissionController.screenController.setupDoneState

    /**
     * Nullable. This is whatever navigator the permission screen controller currently holds.
     */
    override fun getProvider(): PermissionScreenNavigator? {
        return getView()
    }

    override fun onDestroy() {
        googleLoginController.onDestroy()
    }

    override fun showConsent(
        onStart: () -> Unit,
        onResult: (ConsentResult) -> Unit
    ) {
        consentController.showConsent(onStart, onResult)
    }

    override fun getView(): PermissionScreenNavigator? = permissionController.screenController.view

    companion object {
        private const val TAG = "SetupController"
    }
}
