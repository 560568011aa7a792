/*
 * Injects a CidPermissionActivity with a PermissionWatcher and a PermissionsChecker. injectMembers
 * resolves each from its provider and stores it through the static setters, watcher first, then
 * checker.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.PermissionWatcher;
import me.sync.callerid.PermissionsChecker;

public final class CidPermissionActivity_MembersInjector implements MembersInjector<CidPermissionActivity> {
  private final Provider<PermissionWatcher> permissionWatcherProvider;

  private final Provider<PermissionsChecker> checkPermissionUseCaseProvider;

  public CidPermissionActivity_MembersInjector(
      Provider<PermissionWatcher> permissionWatcherProvider,
      Provider<PermissionsChecker> checkPermissionUseCaseProvider) {
    this.permissionWatcherProvider = permissionWatcherProvider;
    this.checkPermissionUseCaseProvider = checkPermissionUseCaseProvider;
  }

  public static MembersInjector<CidPermissionActivity> create(
      Provider<PermissionWatcher> permissionWatcherProvider,
      Provider<PermissionsChecker> checkPermissionUseCaseProvider) {
    return new CidPermissionActivity_MembersInjector(permissionWatcherProvider, checkPermissionUseCaseProvider);
  }

  @Override
  public void injectMembers(CidPermissionActivity instance) {
    // Both lookups happen on every call, so injecting the same activity twice replaces both fields
    // with whatever the providers return at that time.
    injectPermissionWatcher(instance, permissionWatcherProvider.get());
    injectCheckPermissionUseCase(instance, checkPermissionUseCaseProvider.get());
  }

  public static void injectPermissionWatcher(CidPermissionActivity instance,
      PermissionWatcher permissionWatcher) {
    instance.permissionWatcher = permissionWatcher;
  }

  /**
   * Writes checkPermissionUseCase directly with no null check, so a null checker is stored as
   * given.
   */
  public static void injectCheckPermissionUseCase(CidPermissionActivity instance,
      PermissionsChecker checkPermissionUseCase) {
    instance.checkPermissionUseCase = checkPermissionUseCase;
  }
}
