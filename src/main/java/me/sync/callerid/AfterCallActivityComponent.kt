package me.sync.callerid

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterCallActivity_MembersInjector

/**
 * Activity-scoped graph for the after-call screen, built on top of AppComponent; one instance per
 * injected activity.
 */
internal class AfterCallActivityComponent : CidSubcomponent {
  lateinit var activityModule: ActivityModule

  lateinit var appComponent: AppComponent

  lateinit var fragmentModule: HiltMigrationModule

  lateinit var activityProvider: Provider<CidAfterCallActivity>

  lateinit var viewModelStoreProvider: SwitchingProvider<AfterCallViewModel>

  lateinit var useCaseProvider: Provider<AfterCallViewModel.Arguments>

  lateinit var repositoryProvider: Provider<CallInfoLoader>

  lateinit var viewModelProvider: Provider<CallStateRepository>

  lateinit var fragmentActivityProvider: Provider<FragmentActivity>

  lateinit var self: AfterCallActivityComponent

  override fun injectActivity(activity: Activity) {
    val afterCallActivity = activity as CidAfterCallActivity
    // Only accepts a CidAfterCallActivity; any other Activity fails the cast with
    // ClassCastException.
    CidAfterCallActivity_MembersInjector.injectUserSettings(afterCallActivity, appComponent.userSettings.get())
    CidAfterCallActivity_MembersInjector.injectAnalyticsTracker(afterCallActivity, appComponent.analyticsTracker.get())
  }

  internal constructor(
    appComponent: AppComponent,
    activityModule: ActivityModule,
  ) {
    this.activityModule = activityModule
    this.appComponent = appComponent
    // The SwitchingProviders capture self, so it and both modules must be assigned before
    // initialize runs.
    this.self = this
    fragmentModule = HiltMigrationModule()
    initialize()
  }

  private fun initialize() {
    // Providers resolve other fields lazily on get(), so assignment order here is free, but all
    // must be set before the first get(). DoubleCheck caches one instance per component.
    this.activityProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent,
        this.self, 1))
    this.repositoryProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent,
        this.self, 3))
    this.useCaseProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent, this.self, 4))
    // Left unwrapped, so every get() builds a fresh AfterCallViewModel; it is only used as the
    // ViewModel factory's supplier.
    this.viewModelStoreProvider = SwitchingProvider(this.appComponent, this.self, 2)
    this.viewModelProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent, this.self,
        0))
    this.fragmentActivityProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent,
        this.self, 5))
  }

  class SwitchingProvider<T>(
    val appComponent: AppComponent,
    val component: AfterCallActivityComponent,

    val id: Int,
  ) : Provider<T> {
    override fun get(): T {
      when (id) {
        // The instance comes from the activity's ViewModelStore, so the factory runs only when the
        // store has none yet; the result is exposed as CallStateRepository.
        0 -> return Preconditions.checkNotNullFromProvides(ViewModelProvider(component.activityProvider.get(), LambdaViewModelFactory(ViewModelSupplier(component.viewModelStoreProvider))).get(AfterCallViewModel::class.java) as CallStateRepository) as T
        1 -> return ActivityProvider.provideActivity(component.activityModule) as T
        2 -> return AfterCallViewModel(appComponent.context, component.repositoryProvider.get(), appComponent.phoneNumberHelper.get(), appComponent.createContactsHelper(), appComponent.afterCallRepository.get(), CallDisplayStateBuilder(ContactIconResolver(component.appComponent.context, SinceTimeHelper(component.appComponent.context), component.appComponent.createSearchHelper()), SinceTimeHelper(component.appComponent.context), Preconditions.checkNotNullFromComponent(component.appComponent.sdkDependencies.getApplicationContext()), component.appComponent.createContactsHelper(), Preconditions.checkNotNullFromComponent(component.appComponent.sdkDependencies.getApplicationType()), component.appComponent.createPhoneNumberFormatter()), CallerIdRepository(appComponent.blockListRepository.get(), appComponent.blockListHelper.get()), SuggestNameUseCase(appComponent.context, appComponent.suggestNameService.get(), appComponent.deviceContactsRepository.get(), appComponent.createRequestHelper(), appComponent.createPhoneNumberFormatter()), appComponent.afterCallSettings.get(), appComponent.callerIdManager.get(), Preconditions.checkNotNullFromComponent(appComponent.sdkDependencies.getApplicationType()), appComponent.analyticsTracker.get(), appComponent.isAfterCallEnabled.get(), appComponent.afterCallConfig.get(), component.useCaseProvider.get(), appComponent.createPhoneNumberFormatter(), Preconditions.checkNotNullFromComponent(appComponent.sdkDependencies.getOptionalSettings())) as T
        3 -> return Preconditions.checkNotNullFromProvides(CallerIdInfoSource(component.useCaseProvider.get(), component.appComponent.callerIdCache.get(), component.appComponent.callerIdService.get())) as T
        // Throws NullPointerException if the activity has no arguments.
        4 -> return Preconditions.checkNotNullFromProvides(component.activityProvider.get().arguments) as T
        // Ids outside 0..5 throw AssertionError.
        5 -> return FragmentActivityProvider.provideFragmentActivity(component.activityModule, component.activityProvider.get()) as T
        else -> throw AssertionError(id)
      }
    }
  }
}
