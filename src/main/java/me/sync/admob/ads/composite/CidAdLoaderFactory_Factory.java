package me.sync.admob.ads.composite;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.analytics.ServerLoggerStub;
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;
import me.sync.admob.sdk.ICidAdsInitializer;
import me.sync.admob.sdk.IShouldPreloadAdCondition;

/**
 * Dagger factory for CidAdLoaderFactory with five providers. Nothing is cached, so each get()
 * yields a distinct CidAdLoaderFactory.
 */
public final class CidAdLoaderFactory_Factory implements Factory<CidAdLoaderFactory> {
  public final Provider<Context> contextProvider;

  public final Provider<ICidAdsInitializer> initializerProvider;

  public final Provider<ServerLoggerStub> serverLoggerProvider;

  public final Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider;

  public final Provider<IShouldPreloadAdCondition> preloadConditionProvider;

  public CidAdLoaderFactory_Factory(Provider<Context> contextProvider,
      Provider<ICidAdsInitializer> initializerProvider,
      Provider<ServerLoggerStub> serverLoggerProvider,
      Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider,
      Provider<IShouldPreloadAdCondition> preloadConditionProvider) {
    this.contextProvider = contextProvider;
    this.initializerProvider = initializerProvider;
    this.serverLoggerProvider = serverLoggerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.preloadConditionProvider = preloadConditionProvider;
  }

  /**
   * Providers are resolved left to right in constructor order: context, initializer, logger,
   * settings, preload condition. If one throws, creation stops and no later provider is asked.
   */
  @Override
  public CidAdLoaderFactory get() {
    return newInstance(contextProvider.get(), initializerProvider.get(), serverLoggerProvider.get(), settingsRepositoryProvider.get(), preloadConditionProvider.get());
  }

  public static CidAdLoaderFactory_Factory create(Provider<Context> contextProvider,
      Provider<ICidAdsInitializer> initializerProvider,
      Provider<ServerLoggerStub> serverLoggerProvider,
      Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider,
      Provider<IShouldPreloadAdCondition> preloadConditionProvider) {
    return new CidAdLoaderFactory_Factory(contextProvider, initializerProvider, serverLoggerProvider, settingsRepositoryProvider, preloadConditionProvider);
  }

  /**
   * Static path that skips the providers. Arguments must be passed in the order the constructor
   * takes them.
   */
  public static CidAdLoaderFactory newInstance(Context context, ICidAdsInitializer initializer,
      ServerLoggerStub serverLogger, IAdLoaderSdkInternalSettingsRepository settingsRepository,
      IShouldPreloadAdCondition preloadCondition) {
    return new CidAdLoaderFactory(context, initializer, serverLogger, settingsRepository, preloadCondition);
  }
}
