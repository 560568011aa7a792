/*
 * The layout comes from setupLayout and is inflated here, after initializeSetup has run when a
 * setup is still pending. Because the lifecycle owner is the view lifecycle owner, observers added
 * in observeViewModel stop with the view. Showing or removing the permission screen is passed on
 * to the host activity.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import dagger.internal.Preconditions
import me.sync.callerid.sdk.CidSetupActivity

/**
 * The setup screen added over an invisible setup when a permission screen has to be shown: it
 * holds the permission pages and opens the one asked for.
 */
internal class BaseFragment : CallerIdBaseSetupFragment() {

    override val logTag: String = "CallerIdSetupOverlayFragment"

    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    override val layoutId: Int
        get() = setupLayout.getLayoutRes()

    /**
     * Throws ClassCastException unless the activity is a CidSetupActivity whose component is a
     * CidSetupComponent.
     */
    override fun inject() {
        val component = (requireActivity() as CidSetupActivity).component as CidSetupComponent
        val module = FragmentModule5(this)
        Preconditions.checkNotNull(module)
        BaseFragmentComponent(component.appComponent, component, module).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (setupPending) {
            initializeSetup()
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(setupLayout.getLayoutRes(), container, false)
        setupViews(view, setupConfig, savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel(view)
    }

    /**
     * Throws ClassCastException if the activity does not implement PermissionScreenNavigator;
     * showPermissionsScreen does the same.
     */
    override fun removePermissionsScreen() {
        (requireActivity() as PermissionScreenNavigator).removePermissionsScreen()
    }

    override fun showPermissionsScreen() {
        (requireActivity() as PermissionScreenNavigator).showPermissionsScreen()
    }
}
