/*
 * Fills the four dependency fields of a CidNotificationListenerService.Deps holder. The
 * constructor, or create, stores one Provider per field. injectMembers then calls each provider's
 * get() and passes the result to a matching static setter, in the order notification handler,
 * service intent handler, screen contract, permissions checker. The static setters only assign a
 * field, so callers that already hold the objects can use them without providers.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.CallerIdScreenContract;
import me.sync.callerid.NotificationHandler;
import me.sync.callerid.ServiceIntentHandler;
import me.sync.callerid.PermissionsChecker;

public final class CidNotificationListenerService_Deps_MembersInjector implements MembersInjector<CidNotificationListenerService.Deps> {
  /**
   * Supplies the NotificationHandler written to notificationDelegate; the three providers below
   * likewise feed callStateDelegate, notificationCallStateDelegate and checkPermissionUseCase,
   * whose names differ from their declared types.
   */
  private final Provider<NotificationHandler> notificationDelegateProvider;

  private final Provider<ServiceIntentHandler> callStateDelegateProvider;

  private final Provider<CallerIdScreenContract> notificationCallStateDelegateProvider;

  private final Provider<PermissionsChecker> checkPermissionUseCaseProvider;

  public CidNotificationListenerService_Deps_MembersInjector(
      Provider<NotificationHandler> notificationDelegateProvider,
      Provider<ServiceIntentHandler> callStateDelegateProvider,
      Provider<CallerIdScreenContract> notificationCallStateDelegateProvider,
      Provider<PermissionsChecker> checkPermissionUseCaseProvider) {
    this.notificationDelegateProvider = notificationDelegateProvider;
    this.callStateDelegateProvider = callStateDelegateProvider;
    this.notificationCallStateDelegateProvider = notificationCallStateDelegateProvider;
    this.checkPermissionUseCaseProvider = checkPermissionUseCaseProvider;
  }

  public static MembersInjector<CidNotificationListenerService.Deps> create(
      Provider<NotificationHandler> notificationDelegateProvider,
      Provider<ServiceIntentHandler> callStateDelegateProvider,
      Provider<CallerIdScreenContract> notificationCallStateDelegateProvider,
      Provider<PermissionsChecker> checkPermissionUseCaseProvider) {
    return new CidNotificationListenerService_Deps_MembersInjector(notificationDelegateProvider, callStateDelegateProvider, notificationCallStateDelegateProvider, checkPermissionUseCaseProvider);
  }

  @Override
  public void injectMembers(CidNotificationListenerService.Deps instance) {
    // Each get() runs just before its assignment, so if a provider throws, the fields set earlier
    // stay assigned and the later ones keep their previous values.
    injectNotificationDelegate(instance, notificationDelegateProvider.get());
    injectCallStateDelegate(instance, callStateDelegateProvider.get());
    injectNotificationCallStateDelegate(instance, notificationCallStateDelegateProvider.get());
    injectCheckPermissionUseCase(instance, checkPermissionUseCaseProvider.get());
  }

  /**
   * A null instance throws NullPointerException on the assignment; a null handler is stored as
   * given, since no argument is checked.
   */
  public static void injectNotificationDelegate(CidNotificationListenerService.Deps instance,
      NotificationHandler notificationDelegate) {
    instance.notificationDelegate = notificationDelegate;
  }

  public static void injectCallStateDelegate(CidNotificationListenerService.Deps instance,
      ServiceIntentHandler callStateDelegate) {
    instance.callStateDelegate = callStateDelegate;
  }

  public static void injectNotificationCallStateDelegate(
      CidNotificationListenerService.Deps instance,
      CallerIdScreenContract notificationCallStateDelegate) {
    instance.notificationCallStateDelegate = notificationCallStateDelegate;
  }

  public static void injectCheckPermissionUseCase(CidNotificationListenerService.Deps instance,
      PermissionsChecker checkPermissionUseCase) {
    instance.checkPermissionUseCase = checkPermissionUseCase;
  }
}
