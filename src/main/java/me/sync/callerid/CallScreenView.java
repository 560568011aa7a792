package me.sync.callerid;

import kotlinx.coroutines.flow.Flow;

/**
 * Visibility is available both as a one-off check and as a Flow for observers.
 */
public interface CallScreenView extends ComponentHolder<PermissionScreenNavigator>, Bindable, StatusChecks {
    Flow<Boolean> getVisibilityFlow();

    PermissionScreenNavigator getView();
    boolean isVisible();

    void hideView();
}
