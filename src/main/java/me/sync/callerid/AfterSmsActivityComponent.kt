/*
 * Hand-wired dependency graph for the after-SMS activity. initialize fills each provider field
 * with a SwitchingProvider keyed by a numeric id, and get on it builds the matching object by
 * reaching back into this component's other fields. All but the view model provider are wrapped in
 * DoubleCheck, so their value is built on first get and then reused for this component.
 * injectMembers fills the activity's fields from the app component, and afterSmsFragmentComponent
 * builds the fragment-level injector on top of this component.
 */
package me.sync.callerid

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.CidAfterSmsActivity_MembersInjector

internal class AfterSmsActivityComponent(
    val component: AppComponent,
    val activityModule: CidAfterSmsActivityModule
) : ScreenSubcomponent {

    /**
     * Passed to every SwitchingProvider so its get can read the other provider fields.
     */
    val self = this
    /**
     * Only provider id 3 uses this module.
     */
    val useCaseModule = UseCaseModule()

    /**
     * The lateinit fields are set by initialize from the init block, which Kotlin runs after self
     * and useCaseModule are assigned because initializers run in declaration order.
     */
    lateinit var activityProvider: Provider<CidAfterSmsActivity>

    lateinit var argumentsProvider: Provider<AfterSmsViewModel.Arguments>

    lateinit var settingsProvider: Provider<CallInfoLoader>

    lateinit var savedStateHandleProvider: Provider<SavedStateHandle>

    lateinit var viewModelProvider: SwitchingProvider<AfterSmsViewModel>

    lateinit var viewModelHolderProvider: Provider<CallScreenController>

    lateinit var fragmentActivityProvider: Provider<FragmentActivity>

    /**
     * Nothing is built here, so assignment order is free. Dependencies resolve lazily on get: 0
     * needs 1 and 2; 2 needs 3, 4 and 5; 3 needs 4; 4, 5 and 6 need 1.
     */
    fun initialize() {
        this.activityProvider = DoubleCheck.provider(SwitchingProvider<CidAfterSmsActivity>(component, self, 1))
        this.argumentsProvider = DoubleCheck.provider(SwitchingProvider<AfterSmsViewModel.Arguments>(component, self, 4))
        this.settingsProvider = DoubleCheck.provider(SwitchingProvider<CallInfoLoader>(component, self, 3))
        this.savedStateHandleProvider = DoubleCheck.provider(SwitchingProvider<SavedStateHandle>(component, self, 5))
        // Left unwrapped and handed to provideViewModel as a Provider, so each get builds a new
        // AfterSmsViewModel.
        this.viewModelProvider = SwitchingProvider(component, self, 2)
        this.viewModelHolderProvider = DoubleCheck.provider(SwitchingProvider<CallScreenController>(component, self, 0))
        this.fragmentActivityProvider = DoubleCheck.provider(SwitchingProvider<FragmentActivity>(component, self, 6))
    }

    /**
     * The cast throws unless the activity is a CidAfterSmsActivity. A fresh navigator is created
     * on each injection.
     */
    override fun injectMembers(targetActivity: Activity) {
        val activity = targetActivity as CidAfterSmsActivity

        CidAfterSmsActivity_MembersInjector.injectUserSettings(activity, component.callerIdSettings.get())
        CidAfterSmsActivity_MembersInjector.injectAnalyticsTracker(activity, component.iAnalyticsTracker.get())
        CidAfterSmsActivity_MembersInjector.injectActivityNavigationManager(
            activity,
            component.createAfterCallNavigator()
        )
    }

    /**
     * Returns a new injector on each call, given this component and the fragment module.
     */
    override fun afterSmsFragmentComponent(module: AfterSmsFragmentModule): FragmentInjector2 =
        FragmentInjector2(component, this, module)

    init {
        initialize()
    }

    /**
     * One class serves every binding and switches on providerId. The unchecked cast holds only
     * while each id in initialize is paired with the matching T.
     */
    class SwitchingProvider<T>(
        val component: AppComponent,
        val parent: AfterSmsActivityComponent,
        val providerId: Int
    ) : Provider<T> {

        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            return when (providerId) {
                // The module receives the activity together with the view model provider itself,
                // not a built view model.
                0 -> Preconditions.checkNotNullFromProvides(parent.activityModule.provideViewModel(
                    activity = parent.activityProvider.get(),
                    viewModelProvider = parent.viewModelProvider
                )) as T
                1 -> ActivityFactory.provideActivity(parent.activityModule) as T
                // Builds the notification mapper, block delegate, suggest-name use case and
                // contacts watcher anew on every call. The remaining collaborators come from
                // app-component providers, and a null applicationType or afterSmsActions from the
                // config throws.
                2 -> AfterSmsViewModel(
                    appContext = component.context,
                    loadInfoUseCase = parent.settingsProvider.get(),
                    phoneNumberHelper = component.phoneNumberHelper.get(),
                    checkPermissionUseCase = component.permissionChecker(),
                    reminderManager = component.reminderManager.get(),
                    mapper = CallerNotificationFactory(
                        contactIconResolver = ContactIconResolver(
                            parent.component.context,
                            SinceTimeHelper(parent.component.context),
                            ContactDisplayHelper(parent.component.context, parent.component.phoneNumberHelper.get()),
                        ),
                        appContext = parent.component.context,
                        permissionChecker = parent.component.permissionChecker(),
                        applicationType = Preconditions.checkNotNullFromComponent(parent.component.configSource.applicationType),
                        isRegisteredUseCase = parent.component.isRegisteredUseCase(),
                    ),
                    blockViewModelDelegate = CallerIdRepository(
                        blockListRepository = component.cidBlockListRepository.get(),
                        permissionWatcher = component.permissionWatcher.get(),
                    ),
                    reportSuggestedNameUseCase = SuggestNameUseCase(
                        context = component.context,
                        suggestedNameDao = component.suggestedNameDao.get(),
                        callerIdApi = component.callerIdApi.get(),
                        sendFirstLaunchUseCase = component.callerIdRegistration(),
                        isRegisteredUseCase = component.isRegisteredUseCase(),
                    ),
                    hideSpamBlockerRepository = component.hideSpamBlockerRepository.get(),
                    disableSpamBlockerRepository = component.disableSpamBlockerRepository.get(),
                    applicationType = Preconditions.checkNotNullFromComponent(component.configSource.applicationType),
                    analyticsTracker = component.iAnalyticsTracker.get(),
                    hasSettingsRouter = component.hasSettingsRouter.get(),
                    contactsWatcher = ContactsWatcher(component.context),
                    args = parent.argumentsProvider.get(),
                    isRegisteredUseCase = component.isRegisteredUseCase(),
                    ttsController = component.textToSpeechEngine.get(),
                    languageIdentifier = component.cidLanguageIdentifier.get(),
                    savedStateHandle = parent.savedStateHandleProvider.get(),
                    afterSmsActions = Preconditions.checkNotNullFromComponent(component.configSource.afterSmsActions),
                ) as T
                // Builds a CallerInfoUseCase from this activity's arguments and hands it to the
                // use-case module. DoubleCheck then reuses the result as the CallInfoLoader
                // binding.
                3 -> Preconditions.checkNotNullFromProvides(parent.useCaseModule.provideCallerInfoUseCase(
                    useCase = CallerInfoUseCase(
                        arguments = parent.argumentsProvider.get(),
                        callerInfoLoader = parent.component.callerInfoLoader.get(),
                        callApi = parent.component.contactSource.get()
                    )
                )) as T
                // Ids 4, 5 and 6 all derive from the cached activity of id 1, so arguments, saved
                // state and FragmentActivity refer to the same activity instance.
                4 -> Preconditions.checkNotNullFromProvides(parent.activityModule.provideAfterSmsViewModelArguments(activity = parent.activityProvider.get())) as T
                5 -> Preconditions.checkNotNullFromProvides(parent.activityModule.provideSavedStateHandle(activity = parent.activityProvider.get())) as T
                6 -> FragmentActivityProvider.provideFragmentActivity(
                    parent.activityModule,
                    parent.activityProvider.get()
                ) as T
                else -> throw AssertionError(providerId)
            }
        }
    }
}
