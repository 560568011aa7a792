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
 * Singleton front for setup that hands each call to the permission, Google login or consent
 * controller; it keeps no state of its own.
 */
@Singleton
class SetupController @Inject constructor(
    @ApplicationContext context: Context,
    val permissionController: PermissionController,
    val googleLoginController: GoogleLoginController,
    val consentController: ConsentController,
) : CallerIdFeatures,
    ScreenBinder<PermissionScreenNavigator>,
    ViewController<CallerIdBaseSetupFragment>,
    ConsentPresenter {

    /**
     * Read through the permission delegate, so after bind this returns the navigator that was last
     * passed in.
     */
    override val view: PermissionScreenNavigator
        get() = permissionController.permissionDelegate.view

    /**
     * Clears permission and consent state only; Google login is left alone here, unlike in
     * release.
     */
    override fun reset() {
        Debug.Log.d("SetupController", "unbind: ${hashCode()}")

        permissionController.permissionDelegate.reset()
        consentController.reset()
    }

    /**
     * Every result goes to both the permission delegate and the login controller, whatever the
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d("SetupController", "onActivityResult: ${hashCode()}")

        permissionController.permissionDelegate.onActivityResult(requestCode, resultCode, data)
        googleLoginController.onActivityResult(requestCode, resultCode, data)
    }

    override fun setActivity(activity: FragmentActivity) {
        googleLoginController.setActivity(activity)
    }

    override fun showConsent(
        onStart: () -> Unit,
        onResult: (ConsentResult) -> Unit
    ) {
        consentController.showConsent(onStart, onResult)
    }

    override fun bindViewModel(viewModel: SettingsReceiver) {
        googleLoginController.bindViewModel(viewModel)
    }

    override fun bindView(fragment: CallerIdBaseSetupFragment) {
        permissionController.bindView(fragment)
    }

    /**
     * The delegate gets the view first, so by the time consent sees the view, view and provider
     * already return it.
     */
    override fun bind(view: PermissionScreenNavigator) {
        Debug.Log.d("SetupController", "bind: ${hashCode()}")

        permissionController.permissionDelegate.view = view
        consentController.onViewBind(view)
    }

    override val isReady: Boolean
        get() = permissionController.permissionDelegate.isReady

    override val isConnected: Boolean
        get() = permissionController.permissionDelegate.isConnected

    override fun isVisible() = permissionController.isVisible()

    override fun refresh() {
        googleLoginController.refreshLogin()
    }

    /**
     * Stops the same three controllers as init, in the same order rather than reversed.
     */
    override fun release() {
        Debug.Log.d("SetupController", "shutDown: ${hashCode()}")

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
     * Visibility follows the delegate's setup-done state directly.
     */
    override val visibilityFlow: Flow<Boolean>
        get() = permissionController.permissionDelegate.setupDoneState

    /**
     * Same object as view.
     */
    override val provider: PermissionScreenNavigator
        get() = view

    override fun resetLogin() {
        googleLoginController.resetLogin()
    }

    override fun hideView() {
        permissionController.permissionDelegate.hideView()
    }

    override fun onPause() {
        permissionController.permissionDelegate.onPause()
    }

    override fun onResume() {
        permissionController.permissionDelegate.onResume()
    }
}
