/*
 * Bindable, lifecycle-aware UI part that exposes a PermissionScreenNavigator.
 */
package me.sync.callerid;

public interface ComponentHolder<T extends UiModel> extends Bindable<T>, ResultAwareLifecycle {

    PermissionScreenNavigator getProvider();
}
