/*
 * Fills the userSettings and analyticsTracker fields of a CidAfterCallActivity from two Dagger
 * providers. injectMembers pulls one value from each provider per call and hands it to a static
 * setter. Those setters can also be called directly with ready-made values, without a Provider.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.admob.analytics.IAnalyticsTracker;
import me.sync.callerid.CallerIdSettings;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CidAfterCallActivity_MembersInjector implements MembersInjector<CidAfterCallActivity> {
  // Providers are stored, not values, so each injectMembers call gets whatever the provider
  // returns at that moment.
  private final Provider<CallerIdSettings> userSettingsProvider;

  private final Provider<IAnalyticsTracker> analyticsTrackerProvider;

  public CidAfterCallActivity_MembersInjector(Provider<CallerIdSettings> userSettingsProvider,
      Provider<IAnalyticsTracker> analyticsTrackerProvider) {
    this.userSettingsProvider = userSettingsProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<CidAfterCallActivity> create(
      Provider<CallerIdSettings> userSettingsProvider,
      Provider<IAnalyticsTracker> analyticsTrackerProvider) {
    return new CidAfterCallActivity_MembersInjector(userSettingsProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(CidAfterCallActivity instance) {
    // Settings are assigned before the tracker. If a provider throws, the fields not yet reached
    // stay unset.
    injectUserSettings(instance, userSettingsProvider.get());
    injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
  }

  public static void injectUserSettings(CidAfterCallActivity instance,
      CallerIdSettings userSettings) {
    instance.userSettings = userSettings;
  }

  public static void injectAnalyticsTracker(CidAfterCallActivity instance,
      IAnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
