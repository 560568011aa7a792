/*
 * Injects the two fields of CidCallStateService.Deps: a ServiceIntentHandler into delegate and a
 * CidCallStateServiceConfig into config. injectMembers reads each provider once per call, delegate
 * first, then config, and passes each value to a static setter. Callers holding ready-made values
 * can call those setters directly.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.ServiceIntentHandler;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CidCallStateService_Deps_MembersInjector implements MembersInjector<CidCallStateService.Deps> {
  private final Provider<ServiceIntentHandler> delegateProvider;

  private final Provider<CidCallStateServiceConfig> configProvider;

  public CidCallStateService_Deps_MembersInjector(
      Provider<ServiceIntentHandler> delegateProvider,
      Provider<CidCallStateServiceConfig> configProvider) {
    this.delegateProvider = delegateProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<CidCallStateService.Deps> create(
      Provider<ServiceIntentHandler> delegateProvider,
      Provider<CidCallStateServiceConfig> configProvider) {
    return new CidCallStateService_Deps_MembersInjector(delegateProvider, configProvider);
  }

  @Override
  public void injectMembers(CidCallStateService.Deps instance) {
    // If the delegate provider throws, config is never read and stays unset.
    injectDelegate(instance, delegateProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectDelegate(CidCallStateService.Deps instance,
      ServiceIntentHandler delegate) {
    instance.delegate = delegate;
  }

  // The config is read through its provider at injection time, so the same Deps object can receive
  // a different config on a later injection.
  public static void injectConfig(CidCallStateService.Deps instance, CidCallStateServiceConfig config) {
    instance.config = config;
  }
}
