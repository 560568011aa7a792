package me.sync.admob.ads.banner;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.analytics.ServerLoggerStub;
import me.sync.admob.sdk.AdUnit;

/**
 * Dagger factory for CidBannerSingleAdLoader. It keeps no built instance, so every get()
 * constructs a new loader.
 */
public final class CidBannerSingleAdLoader_Factory implements Factory<CidBannerSingleAdLoader> {

    public final Provider<Context> contextProvider;

    public final Provider<AdUnit> adUnitProvider;

    public final Provider<ServerLoggerStub> serverLoggerProvider;

    public CidBannerSingleAdLoader_Factory(Provider<Context> contextProvider,
                                           Provider<AdUnit> adUnitProvider,
                                           Provider<ServerLoggerStub> serverLoggerProvider) {
        this.contextProvider = contextProvider;
        this.adUnitProvider = adUnitProvider;
        this.serverLoggerProvider = serverLoggerProvider;
    }

    /**
     * All three providers are asked again on each call, so the loader receives whatever those
     * providers return at that moment.
     */
    @Override
    public CidBannerSingleAdLoader get() {
        return newInstance(contextProvider.get(), adUnitProvider.get(), serverLoggerProvider.get());
    }

    public static CidBannerSingleAdLoader_Factory create(
            Provider<Context> contextProvider,
            Provider<AdUnit> adUnitProvider,
            Provider<ServerLoggerStub> serverLoggerProvider) {
        return new CidBannerSingleAdLoader_Factory(contextProvider, adUnitProvider, serverLoggerProvider);
    }

    /**
     * Arguments follow the loader constructor's order. This lets callers that already hold the
     * values build a loader without providers.
     */
    public static CidBannerSingleAdLoader newInstance(Context context,
                                                      AdUnit adUnit,
                                                      ServerLoggerStub serverLogger) {
        return new CidBannerSingleAdLoader(context, adUnit, serverLogger);
    }
}
