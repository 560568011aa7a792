package me.sync.admob.ads.composite;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.analytics.ServerLoggerStub;
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;
import me.sync.admob.sdk.IAdUnitsRepository;
import me.sync.admob.sdk.ICidAdsInitializer;
import me.sync.admob.sdk.IShouldPreloadAdCondition;

/**
 * Dagger factory for CompositeAdLoader. Unlike CidAdLoaderFactory_Factory it also takes an
 * IAdUnitsRepository provider, placed third. The constructor order is context, initializer, units
 * repository, logger, settings, preload condition.
 */
public final class CompositeAdLoader_Factory implements Factory<CompositeAdLoader> {

    public final Provider<Context> contextProvider;

    public final Provider<ICidAdsInitializer> initializerProvider;

    public final Provider<IAdUnitsRepository> adUnitsRepositoryProvider;

    public final Provider<ServerLoggerStub> serverLoggerProvider;

    public final Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider;

    public final Provider<IShouldPreloadAdCondition> preloadConditionProvider;

    public CompositeAdLoader_Factory(Provider<Context> contextProvider,
                                     Provider<ICidAdsInitializer> initializerProvider,
                                     Provider<IAdUnitsRepository> adUnitsRepositoryProvider,
                                     Provider<ServerLoggerStub> serverLoggerProvider,
                                     Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider,
                                     Provider<IShouldPreloadAdCondition> preloadConditionProvider) {
        this.contextProvider = contextProvider;
        this.initializerProvider = initializerProvider;
        this.adUnitsRepositoryProvider = adUnitsRepositoryProvider;
        this.serverLoggerProvider = serverLoggerProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.preloadConditionProvider = preloadConditionProvider;
    }

    /**
     * Resolves all six providers on every call and returns a new loader each time. Whether
     * dependencies are shared between loaders depends on how those providers are bound.
     */
    @Override
    public CompositeAdLoader get() {
        return newInstance(contextProvider.get(), initializerProvider.get(), adUnitsRepositoryProvider.get(), serverLoggerProvider.get(), settingsRepositoryProvider.get(), preloadConditionProvider.get());
    }

    /**
     * Only wraps the providers; none is asked for a value until get() runs.
     */
    public static CompositeAdLoader_Factory create(
            Provider<Context> contextProvider,
            Provider<ICidAdsInitializer> initializerProvider,
            Provider<IAdUnitsRepository> adUnitsRepositoryProvider,
            Provider<ServerLoggerStub> serverLoggerProvider,
            Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider,
            Provider<IShouldPreloadAdCondition> preloadConditionProvider) {
        return new CompositeAdLoader_Factory(contextProvider, initializerProvider, adUnitsRepositoryProvider, serverLoggerProvider, settingsRepositoryProvider, preloadConditionProvider);
    }

    /**
     * Direct construction. Keep the parameter order aligned with the CompositeAdLoader constructor
     * when adding a dependency.
     */
    public static CompositeAdLoader newInstance(Context context,
                                                ICidAdsInitializer initializer,
                                                IAdUnitsRepository adUnitsRepository,
                                                ServerLoggerStub serverLogger,
                                                IAdLoaderSdkInternalSettingsRepository settingsRepository,
                                                IShouldPreloadAdCondition preloadCondition) {
        return new CompositeAdLoader(context, initializer, adUnitsRepository, serverLogger, settingsRepository, preloadCondition);
    }
}
