package me.sync.admob.ads.consent;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.common.ActiveActivity;
import me.sync.admob.sdk.ICidAdsInitializer;

public final class CidAdsConsentManager_Factory implements Factory<CidAdsConsentManager> {
    public final Provider<Context> contextProvider;
    public final Provider<ICidAdsInitializer> initializerProvider;
    public final Provider<ActiveActivity> activeActivityProvider;

    public CidAdsConsentManager_Factory(Provider<Context> contextProvider, Provider<ICidAdsInitializer> initializerProvider, Provider<ActiveActivity> activeActivityProvider) {
        this.contextProvider = contextProvider;
        this.initializerProvider = initializerProvider;
        this.activeActivityProvider = activeActivityProvider;
    }

    /**
     * The initializer provider is handed over unresolved, so the consent manager decides when to
     * obtain ICidAdsInitializer. Context and active activity are fetched here on each call.
     */
    @Override
    public CidAdsConsentManager get() {
        return newInstance(contextProvider.get(), initializerProvider, activeActivityProvider.get());
    }

    public static CidAdsConsentManager_Factory create(Provider<Context> contextProvider, Provider<ICidAdsInitializer> initializerProvider, Provider<ActiveActivity> activeActivityProvider) {
        return new CidAdsConsentManager_Factory(contextProvider, initializerProvider, activeActivityProvider);
    }

    /**
     * Takes Provider<ICidAdsInitializer>, not an instance. Passing a plain value would move the
     * initializer lookup to construction time.
     */
    public static CidAdsConsentManager newInstance(Context context, Provider<ICidAdsInitializer> initializerProvider, ActiveActivity activeActivity) {
        return new CidAdsConsentManager(context, initializerProvider, activeActivity);
    }
}
