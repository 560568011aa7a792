/*
 * Builds the popup activity's delegate by hand: inject pulls shared instances from appComponent,
 * makes fresh per-activity helpers, and stores the finished delegate on the activity.
 */
package me.sync.callerid

import dagger.internal.Preconditions.checkNotNullFromComponent
import me.sync.callerid.sdk.CidSetupPopupActivity

/**
 * The popup activity's graph over the SDK graph: it builds the activity's delegate with a
 * permission-dialog controller for that activity.
 */
internal class PopupComponentBuilder(
    private val appComponent: AppComponent,
    private val module: CidSetupPopupModule,
) : PopupComponent {

    fun inject(activity: CidSetupPopupActivity) {
        // Read once, so the delegate and the SetupPopupController share one settings object.
        val settings = appComponent.callerIdSettings.get()
        // Throws at once if the config source has no application type, rather than building a
        // delegate around null.
        val applicationType = checkNotNullFromComponent(appComponent.configSource.applicationType)
        // Read once and passed twice, so the delegate and SetupLaunchHelper work with one provider
        // instance.
        val gameSetupConfigProvider = appComponent.cidGameSetupConfigProvider.get()
        // inject must run before the activity uses setupPopupActivityDelegate; each call replaces
        // it with a new delegate.
        activity.setupPopupActivityDelegate = CidSetupPopupActivityDelegate(
            repository = settings,
            popupController = appComponent.popupActivityController.get(),
            setupDelegate = SetupPopupController(settings, activity, applicationType),
            analyticsTracker = appComponent.internalAnalyticsTracker.get(),
            activity = activity,
            applicationType = applicationType,
            configProvider = SetupLaunchHelper(
                appComponent.context,
                appComponent.cidSetupConfigProvider.get(),
                gameSetupConfigProvider,
            ),
            gameSetupConfigProvider = gameSetupConfigProvider,
        )
    }
}
