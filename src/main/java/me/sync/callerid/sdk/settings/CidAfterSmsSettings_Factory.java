/*
 * Supplies CidAfterSmsSettings instances to Dagger from four providers: settings repository,
 * device contact repository, phone number helper and blocker. The providers are fixed at
 * construction. Each get() pulls one value from every provider and passes them, in the same order,
 * to newInstance, which invokes the CidAfterSmsSettings constructor. No instance is kept between
 * calls, so repeated get() calls produce distinct settings objects, while any sharing of the
 * underlying dependencies is decided by the providers.
 */
package me.sync.callerid.sdk.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.callerid.sdk.CidBlocker;
import me.sync.callerid.sdk.CidDeviceContactRepository;
import me.sync.callerid.sdk.CidPhoneNumberHelper;

public final class CidAfterSmsSettings_Factory implements Factory<CidAfterSmsSettings> {
  private final Provider<CidSettingsRepository> settingsRepositoryProvider;

  private final Provider<CidDeviceContactRepository> deviceContactRepositoryProvider;

  private final Provider<CidPhoneNumberHelper> phoneNumberHelperProvider;

  private final Provider<CidBlocker> blockerProvider;

  public CidAfterSmsSettings_Factory(
      Provider<CidSettingsRepository> settingsRepositoryProvider,
      Provider<CidDeviceContactRepository> deviceContactRepositoryProvider,
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<CidBlocker> blockerProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.deviceContactRepositoryProvider = deviceContactRepositoryProvider;
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    this.blockerProvider = blockerProvider;
  }

  @Override
  public CidAfterSmsSettings get() {
    // Each provider is asked exactly once per call, left to right; an exception from any of them
    // aborts creation before the constructor runs.
    return newInstance(settingsRepositoryProvider.get(), deviceContactRepositoryProvider.get(), phoneNumberHelperProvider.get(), blockerProvider.get());
  }

  public static CidAfterSmsSettings_Factory create(
      Provider<CidSettingsRepository> settingsRepositoryProvider,
      Provider<CidDeviceContactRepository> deviceContactRepositoryProvider,
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<CidBlocker> blockerProvider) {
    // Same result as calling the constructor with these providers.
    return new CidAfterSmsSettings_Factory(settingsRepositoryProvider, deviceContactRepositoryProvider, phoneNumberHelperProvider, blockerProvider);
  }

  public static CidAfterSmsSettings newInstance(CidSettingsRepository settingsRepository,
      CidDeviceContactRepository deviceContactRepository, CidPhoneNumberHelper phoneNumberHelper,
      CidBlocker blocker) {
    // Usable without providers when the four dependencies are already at hand.
    return new CidAfterSmsSettings(settingsRepository, deviceContactRepository, phoneNumberHelper, blocker);
  }
}
