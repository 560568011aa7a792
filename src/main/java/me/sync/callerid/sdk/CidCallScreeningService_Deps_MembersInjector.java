/*
 * Injects the CallScreeningLifecycle held by CidCallScreeningService.Deps into its delegate field.
 * The constructor or create stores a single provider, and each injectMembers call reads it once
 * and hands the value to the static setter.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.CallScreeningLifecycle;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CidCallScreeningService_Deps_MembersInjector implements MembersInjector<CidCallScreeningService.Deps> {
  private final Provider<CallScreeningLifecycle> delegateProvider;

  public CidCallScreeningService_Deps_MembersInjector(
      Provider<CallScreeningLifecycle> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  public static MembersInjector<CidCallScreeningService.Deps> create(
      Provider<CallScreeningLifecycle> delegateProvider) {
    return new CidCallScreeningService_Deps_MembersInjector(delegateProvider);}

  @Override
  public void injectMembers(CidCallScreeningService.Deps instance) {
    injectDelegate(instance, delegateProvider.get());
  }

  public static void injectDelegate(CidCallScreeningService.Deps instance,
      CallScreeningLifecycle delegate) {
    instance.delegate = delegate;
  }
}
