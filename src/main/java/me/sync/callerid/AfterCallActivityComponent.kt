/*
 * Wires the after-call screen's objects: the constructor stores the app graph and activity module,
 * then initialize creates one SwitchingProvider per integer id and keeps it in a field. Each
 * provider resolves its id only when get is called, reading sibling providers through the
 * component, so every field must be set before the first get. All providers except the
 * AfterCallViewModel one are wrapped by DoubleCheck, which keeps the first value for the life of
 * this component. injectActivity fills the activity's settings and analytics tracker from the app
 * graph, and inject builds a fragment graph that shares this component.
 */
package me.sync.callerid

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterCallActivity_MembersInjector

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

  /**
   * The cast throws ClassCastException for any activity that is not a CidAfterCallActivity.
   */
  override fun injectActivity(activity: Activity) {
    val afterCallActivity = activity as CidAfterCallActivity
    CidAfterCallActivity_MembersInjector.injectUserSettings(afterCallActivity, appComponent.callerIdSettings.get())
    CidAfterCallActivity_MembersInjector.injectAnalyticsTracker(afterCallActivity, appComponent.iAnalyticsTracker.get())
  }

  /**
   * The graph of the screen's fragment.
   */
  override fun inject(module: FragmentModule4): FragmentInjector = FragmentInjector(appComponent, this, module)

  internal constructor(
    appComponent: AppComponent,
    activityModule: ActivityModule,
  ) {
    this.activityModule = activityModule
    this.appComponent = appComponent
    // self must be set before initialize runs, because every SwitchingProvider is built with it.
    this.self = this
    fragmentModule = HiltMigrationModule()
    initialize()
  }

  private fun initialize() {
    this.activityProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent,
        this.self, 1))
    this.repositoryProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent,
        this.self, 3))
    this.useCaseProvider = DoubleCheck.provider(SwitchingProvider(this.appComponent, this.self, 4))
    // This provider is not wrapped by DoubleCheck, so each get builds a new AfterCallViewModel; id
    // 0 only uses it as the factory behind ViewModelProvider.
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
        // Looks the view model up through the activity's ViewModelProvider, so the factory runs
        // only when the activity's store has none yet, then casts the result to
        // CallStateRepository.
        0 -> return Preconditions.checkNotNullFromProvides(ViewModelProvider(component.activityProvider.get(), LambdaViewModelFactory(ViewModelSupplier(component.viewModelStoreProvider))).get(AfterCallViewModel::class.java) as CallStateRepository) as T
        1 -> return ActivityFactory.provideActivity(component.activityModule) as T
        2 -> {
          val context = appComponent.context
          val applicationType = Preconditions.checkNotNullFromComponent(appComponent.configSource.applicationType)
          val sinceTimeHelper = SinceTimeHelper(context)
          val displayStateBuilder = CallDisplayStateBuilder(
            ContactIconResolver(context, sinceTimeHelper, ContactDisplayHelper(context, appComponent.phoneNumberHelper.get())),
            sinceTimeHelper, context, appComponent.permissionChecker(), applicationType, appComponent.isRegisteredUseCase())
          val suggestNameUseCase = SuggestNameUseCase(context, appComponent.suggestedNameDao.get(), appComponent.callerIdApi.get(),
            appComponent.callerIdRegistration(), appComponent.isRegisteredUseCase())
          // The arguments come from id 4, which reads them from the activity, and the repository
          // comes from id 3.
          return AfterCallViewModel(context, component.repositoryProvider.get(), appComponent.phoneNumberHelper.get(),
            appComponent.reminderManager.get(), displayStateBuilder,
            CallerIdRepository(appComponent.cidBlockListRepository.get(), appComponent.permissionWatcher.get()),
            suggestNameUseCase, appComponent.hideSpamBlockerRepository.get(), appComponent.disableSpamBlockerRepository.get(),
            applicationType, appComponent.iAnalyticsTracker.get(), appComponent.hasSettingsRouter.get(),
            appComponent.isRegisteredUseCase(), appComponent.configSource.afterCallActions, component.useCaseProvider.get()) as T
        }
        // Combines the activity arguments from id 4 with the app graph's caller info loader and
        // contact source.
        3 -> return Preconditions.checkNotNullFromProvides(CallerIdInfoSource(component.useCaseProvider.get(), component.appComponent.callerInfoLoader.get(), component.appComponent.contactSource.get())) as T
        // Throws NullPointerException when the activity returns null arguments.
        4 -> return Preconditions.checkNotNullFromProvides(component.activityProvider.get().arguments) as T
        5 -> return FragmentActivityProvider.provideFragmentActivity(component.activityModule, component.activityProvider.get()) as T
        else -> throw AssertionError(id)
      }
    }
  }
}
