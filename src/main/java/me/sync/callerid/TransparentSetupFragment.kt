/*
 * Runs the setup flow with no visible UI. onCreateView returns no view, and the host activity
 * serves as lifecycle owner. Dependencies come from the host CidSetupActivity's component. Once
 * the activity is created, the fragment starts observing the view model and triggers accept
 * itself, so setup proceeds without user input. Register errors finish setup with an error, a
 * register cancel records the step, and permission screens are delegated to the host.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import dagger.internal.Preconditions

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.result.RegisterResult

internal class TransparentSetupFragment : CallerIdBaseSetupFragment() {

    override val logTag: String = "CallerIdSetupTransparentFragment"

    override val layoutId: Int = -1

    /**
     * The fragment has no view, so observers are tied to the host activity's lifecycle instead.
     */
    override val lifecycleOwner: LifecycleOwner
        get() = requireActivity()

    override fun onRegisterCanceled() {
        Debug.Log.d(logTag, "onRegisterCanceled")
        // A cancel does not finish with an error. It only records Register as the step at which
        // setup was canceled.
        setCanceledWhen(CidSetupCanceledWhenStep.Register)
    }

    override fun onRegisterError() {
        Debug.Log.d(logTag, "onRegisterError")
        finishWithError()
    }

    override fun handleRegisterError(result: RegisterResult) {
        // The base handling runs first, then the fragment always finishes with an error, whatever
        // the result holds.
        super.handleRegisterError(result)
        finishWithError()
    }

    override fun inject() {
        // Both casts require a CidSetupActivity host whose component is a CidSetupComponent. Any
        // other host throws ClassCastException.
        val component = (requireActivity() as CidSetupActivity).component
        val fragmentModule = FragmentModule2(this)
        val setupComponent = component as CidSetupComponent
        Preconditions.checkNotNull(fragmentModule)
        // The fragment component is assembled from the app component, the setup component and the
        // module wrapping this fragment.
        val fragmentComponent = FragmentMembersInjector(
            setupComponent.appComponent,
            setupComponent,
            fragmentModule
        )
        fragmentComponent.injectFragment(this)
        fragmentComponent.injectFragment(this)
    }

    override fun showAutoStartPermissionScreen() {
        // The host activity must implement PermissionScreenNavigator, or this cast throws
        // ClassCastException. The same applies to the two methods below.
        with (requireActivity() as PermissionScreenNavigator) { showAutoStartPermissionScreen() }
    }

    override fun showSpecialPermissionsScreen() {
        with (requireActivity() as PermissionScreenNavigator) { showSpecialPermissionsScreen() }
    }

    override fun showDrawOnTopPermissionScreen() {
        with (requireActivity() as PermissionScreenNavigator) { showDrawOnTopPermissionScreen() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observation starts before accept is triggered, so updates produced by the accept flow
        // reach this fragment.
        observeViewModel(null)
        onAcceptClicked(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initializeSetup runs only while setupPending is set. The null return leaves the fragment
        // without a view.
        if (setupPending) initializeSetup()
        return null
    }

}
