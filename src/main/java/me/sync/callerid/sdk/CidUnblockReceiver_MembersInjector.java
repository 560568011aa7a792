/*
 * Fills three fields of a CidUnblockReceiver: a CidPhoneNumberHelper, a CallerIdScopeHolder kept
 * in blockListUseCase, and a NotificationHelper. injectMembers fetches each from the provider
 * stored at construction and writes it through the matching static setter, in that order. The
 * static setters can also be used on their own with ready objects.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.CallerIdScopeHolder;
import me.sync.callerid.NotificationHelper;

public final class CidUnblockReceiver_MembersInjector implements MembersInjector<CidUnblockReceiver> {
  private final Provider<CidPhoneNumberHelper> phoneNumberHelperProvider;

  /**
   * Backs the blockListUseCase field, whose declared type is CallerIdScopeHolder rather than a
   * block-list type.
   */
  private final Provider<CallerIdScopeHolder> blockListUseCaseProvider;

  private final Provider<NotificationHelper> notificationProvider;

  public CidUnblockReceiver_MembersInjector(Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<CallerIdScopeHolder> blockListUseCaseProvider,
      Provider<NotificationHelper> notificationProvider) {
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    this.blockListUseCaseProvider = blockListUseCaseProvider;
    this.notificationProvider = notificationProvider;
  }

  public static MembersInjector<CidUnblockReceiver> create(
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<CallerIdScopeHolder> blockListUseCaseProvider,
      Provider<NotificationHelper> notificationProvider) {
    return new CidUnblockReceiver_MembersInjector(phoneNumberHelperProvider, blockListUseCaseProvider, notificationProvider);
  }

  @Override
  public void injectMembers(CidUnblockReceiver instance) {
    // Lookups and assignments alternate, so an exception from a later provider leaves the earlier
    // fields already set on the receiver.
    injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
    injectBlockListUseCase(instance, blockListUseCaseProvider.get());
    injectNotification(instance, notificationProvider.get());
  }

  public static void injectPhoneNumberHelper(CidUnblockReceiver instance,
      CidPhoneNumberHelper phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }

  public static void injectBlockListUseCase(CidUnblockReceiver instance,
      CallerIdScopeHolder blockListUseCase) {
    instance.blockListUseCase = blockListUseCase;
  }

  /**
   * Assigns directly; a null instance throws NullPointerException, while a null helper is stored
   * as given.
   */
  public static void injectNotification(CidUnblockReceiver instance,
      NotificationHelper notification) {
    instance.notification = notification;
  }
}
