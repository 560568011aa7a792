/*
 * Fills three fields of a CidAfterSmsActivity: user settings, the analytics tracker, and an
 * AfterCallNavigator that lands in activityNavigationManager. The constructor and create keep one
 * Provider per field. injectMembers pulls each value once per call and passes it to a static
 * setter. Because the setters are public and static, a caller holding plain values can inject
 * without any Provider.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.admob.analytics.IAnalyticsTracker;
import me.sync.callerid.AfterCallNavigator;
import me.sync.callerid.CallerIdSettings;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CidAfterSmsActivity_MembersInjector implements MembersInjector<CidAfterSmsActivity> {
  private final Provider<CallerIdSettings> userSettingsProvider;

  private final Provider<IAnalyticsTracker> analyticsTrackerProvider;

  // Supplies an AfterCallNavigator, which ends up in the activity's activityNavigationManager
  // field.
  private final Provider<AfterCallNavigator> activityNavigationManagerProvider;

  public CidAfterSmsActivity_MembersInjector(Provider<CallerIdSettings> userSettingsProvider,
      Provider<IAnalyticsTracker> analyticsTrackerProvider,
      Provider<AfterCallNavigator> activityNavigationManagerProvider) {
    this.userSettingsProvider = userSettingsProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.activityNavigationManagerProvider = activityNavigationManagerProvider;
  }

  public static MembersInjector<CidAfterSmsActivity> create(
      Provider<CallerIdSettings> userSettingsProvider,
      Provider<IAnalyticsTracker> analyticsTrackerProvider,
      Provider<AfterCallNavigator> activityNavigationManagerProvider) {
    // Static factory taking the providers in the same order as the constructor, so callers need
    // not use new.
    return new CidAfterSmsActivity_MembersInjector(userSettingsProvider, analyticsTrackerProvider, activityNavigationManagerProvider);}

  @Override
  public void injectMembers(CidAfterSmsActivity instance) {
    // Each get happens here, once per injection. If one throws, the fields after it keep their
    // previous values.
    injectUserSettings(instance, userSettingsProvider.get());
    injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    injectActivityNavigationManager(instance, activityNavigationManagerProvider.get());
  }

  public static void injectUserSettings(CidAfterSmsActivity instance,
      CallerIdSettings userSettings) {
    instance.userSettings = userSettings;
  }

  public static void injectAnalyticsTracker(CidAfterSmsActivity instance,
      IAnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectActivityNavigationManager(CidAfterSmsActivity instance,
      AfterCallNavigator activityNavigationManager) {
    instance.activityNavigationManager = activityNavigationManager;
  }
}
