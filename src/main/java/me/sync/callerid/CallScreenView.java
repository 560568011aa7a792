package me.sync.callerid;

import kotlinx.coroutines.flow.Flow;

/**
 * A permission flow bound to a setup screen. Visibility is whether every permission was verified,
 * as a one-off check and as a Flow for observers; onVerifyPermissions asks for a new check.
 */
public interface CallScreenView extends ComponentHolder<PermissionScreenNavigator>, Bindable<PermissionScreenNavigator>, StatusChecks {
    Flow<Boolean> getVisibilityFlow();

    PermissionScreenNavigator getView();
    boolean isVisible();

    void onVerifyPermissions();
}
