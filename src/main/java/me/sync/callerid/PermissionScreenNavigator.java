/*
 * UI model that can show the privacy policy, permissions, special permissions, draw-on-top and
 * autostart screens, or remove the permissions screen.
 */
package me.sync.callerid;

public interface PermissionScreenNavigator extends UiModel {
    void removePermissionsScreen();
    void showAutoStartPermissionScreen();
    void showDrawOnTopPermissionScreen();
    void showPermissionsScreen();
    void showPrivacyPolicyScreen();
    void showSpecialPermissionsScreen();
}
