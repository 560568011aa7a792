/*
 * Fills the injected fields of a TransparentSetupFragment from two components, pulling most values
 * from their providers at injection time. One progress-dialog provider is created in init and
 * wrapped in DoubleCheck. Every injection through this instance therefore reuses a single
 * ProgressDialogController. That controller is built lazily from the host component's fragment
 * activity on first use.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider

internal class FragmentMembersInjector(
    private val componentB: AppComponent,
    private val componentC: CidSetupComponent,
    private val hostComponent: FragmentModule2,
) {
    private val self: FragmentMembersInjector = this
    /**
     * This is lateinit because init assigns it through initProvider; reading it before
     * construction finishes would throw.
     */
    private lateinit var setupProgressProvider: Provider<Startable>

    init {
        initProvider()
    }

    private fun initProvider() {
        this.setupProgressProvider = DoubleCheck.provider(ActivityProvider(self))
    }

    fun injectFragment(fragment: Fragment) {
        // The cast throws ClassCastException for any other Fragment type, so only a
        // TransparentSetupFragment may be passed in.
        fragment as TransparentSetupFragment
        fragment.appSettingsPreference = componentB.callerIdSettings.get()
        fragment.permissionController = componentC.permissionControllerProvider.get()
        fragment.loginController = componentC.loginControllerProvider.get()
        fragment.viewModel = componentC.viewModelProvider.get()
        fragment.callerIdApiManager = componentB.cidCallerIdApiManager.get()
        // The first call builds the dialog controller, and later calls on this injector return
        // that same instance.
        fragment.setupProgress = setupProgressProvider.get()
        fragment.privacySettingsRepository = componentB.privacySettingsRepository.get()
        fragment.sdkInternalSettingsRepository = componentB.callerIdSettings.get()
        fragment.checkPermissionUseCase = componentB.permissionChecker()
        fragment.consentController = componentC.consentControllerProvider.get()
        fragment.setupConfigProvider = componentC.createSetupDeps()
        // This throws if the component supplies a null application type.
        fragment.applicationType = Preconditions.checkNotNullFromComponent(componentB.configSource.applicationType)
        fragment.setupLayout = componentC.setupConfigProvider.get()
        fragment.analyticsTracker = componentB.iAnalyticsTracker.get()
        fragment.silentLoginManager = componentB.silentLoginManager.get()
        fragment.contactsWatcher = componentB.sendContactsScheduler.get()
        fragment.setupStateStore = componentB.specialOfferShipController.get()
        fragment.setupFlowController = componentC.uiModeProvider.get()
    }

    private class ActivityProvider<T>(
        private val owner: FragmentMembersInjector,
    ) : Provider<T> {

        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            // requireActivity throws IllegalStateException when the host fragment is not attached,
            // so get must not run before attachment.
            val activity = owner.hostComponent.fragment.requireActivity()
            return Preconditions.checkNotNullFromProvides(ProgressDialogController(activity)) as T
        }
    }
}
