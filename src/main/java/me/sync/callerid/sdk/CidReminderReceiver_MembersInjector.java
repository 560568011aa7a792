/*
 * Populates the four injected fields of a CidReminderReceiver. Providers for a NotificationHelper,
 * an AfterCallEventSink, a CidPhoneNumberHelper and a ReminderChannelManager are held from
 * construction. injectMembers resolves each in turn and routes it to a static setter, which writes
 * the receiver field named by the setter's suffix.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.AfterCallEventSink;
import me.sync.callerid.ReminderChannelManager;
import me.sync.callerid.NotificationHelper;

public final class CidReminderReceiver_MembersInjector implements MembersInjector<CidReminderReceiver> {
  private final Provider<NotificationHelper> notificationProvider;

  /**
   * Feeds the reminderManager field, whose declared type is AfterCallEventSink.
   */
  private final Provider<AfterCallEventSink> reminderManagerProvider;

  private final Provider<CidPhoneNumberHelper> phoneNumberHelperProvider;

  /**
   * Feeds the reminderNotification field with a ReminderChannelManager; the similarly named
   * notificationProvider feeds the separate notification field with a NotificationHelper.
   */
  private final Provider<ReminderChannelManager> reminderNotificationProvider;

  public CidReminderReceiver_MembersInjector(Provider<NotificationHelper> notificationProvider,
      Provider<AfterCallEventSink> reminderManagerProvider,
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<ReminderChannelManager> reminderNotificationProvider) {
    this.notificationProvider = notificationProvider;
    this.reminderManagerProvider = reminderManagerProvider;
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    this.reminderNotificationProvider = reminderNotificationProvider;
  }

  public static MembersInjector<CidReminderReceiver> create(
      Provider<NotificationHelper> notificationProvider,
      Provider<AfterCallEventSink> reminderManagerProvider,
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<ReminderChannelManager> reminderNotificationProvider) {
    return new CidReminderReceiver_MembersInjector(notificationProvider, reminderManagerProvider, phoneNumberHelperProvider, reminderNotificationProvider);
  }

  @Override
  public void injectMembers(CidReminderReceiver instance) {
    // The order is fixed: notification, reminderManager, phoneNumberHelper, reminderNotification.
    // A provider that throws leaves every later field unassigned by this call.
    injectNotification(instance, notificationProvider.get());
    injectReminderManager(instance, reminderManagerProvider.get());
    injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
    injectReminderNotification(instance, reminderNotificationProvider.get());
  }

  public static void injectNotification(CidReminderReceiver instance,
      NotificationHelper notification) {
    instance.notification = notification;
  }

  public static void injectReminderManager(CidReminderReceiver instance,
      AfterCallEventSink reminderManager) {
    instance.reminderManager = reminderManager;
  }

  public static void injectPhoneNumberHelper(CidReminderReceiver instance,
      CidPhoneNumberHelper phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }

  public static void injectReminderNotification(CidReminderReceiver instance,
      ReminderChannelManager reminderNotification) {
    instance.reminderNotification = reminderNotification;
  }
}
