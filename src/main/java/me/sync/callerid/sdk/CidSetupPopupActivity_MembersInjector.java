/*
 * Gives a CidSetupPopupActivity its setupPopupActivityDelegate. injectMembers resolves a
 * CallStateHandler from the stored provider and assigns it through the static setter.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.CallStateHandler;

public final class CidSetupPopupActivity_MembersInjector implements MembersInjector<CidSetupPopupActivity> {
  private final Provider<CallStateHandler> setupPopupActivityDelegateProvider;

  public CidSetupPopupActivity_MembersInjector(
      Provider<CallStateHandler> setupPopupActivityDelegateProvider) {
    this.setupPopupActivityDelegateProvider = setupPopupActivityDelegateProvider;
  }

  public static MembersInjector<CidSetupPopupActivity> create(
      Provider<CallStateHandler> setupPopupActivityDelegateProvider) {
    return new CidSetupPopupActivity_MembersInjector(setupPopupActivityDelegateProvider);
  }

  @Override
  public void injectMembers(CidSetupPopupActivity instance) {
    // The provider is queried on each injection, so injecting the same activity again replaces the
    // handler it holds.
    injectSetupPopupActivityDelegate(instance, setupPopupActivityDelegateProvider.get());
  }

  /**
   * The field's declared type is CallStateHandler despite its delegate name. The setter assigns
   * without checks, so a null handler is stored as given.
   */
  public static void injectSetupPopupActivityDelegate(CidSetupPopupActivity instance,
      CallStateHandler setupPopupActivityDelegate) {
    instance.setupPopupActivityDelegate = setupPopupActivityDelegate;
  }
}
