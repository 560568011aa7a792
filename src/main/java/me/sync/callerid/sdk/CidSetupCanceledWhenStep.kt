/*
 * Enumerates the setup dialogs, permission requests and user actions at which cancellation is
 * reported.
 */
package me.sync.callerid.sdk

/**
 * Setup step where the user canceled the flow.
 */
public enum class CidSetupCanceledWhenStep {
    /**
     * Ordinals follow declaration order, so inserting an entry shifts every later ordinal.
     */
    MainSetupDialog,
    MainConsentSetupDialog,
    LoyalClubSetupDialog,
    SpecialOfferSetupDialog,
    PermissionPopupSetupDialog,
    Register,
    AskBasePermission,
    AskBasePermissionSettingsDialog,
    CallScreeningRoleRequest,
    NotificationAccess,
    DrawOnTopPermission,
    AutoStartPermission,
    SpecialPermission,
    CloseClick,
    BackPressed,
    DenyClicked,
}
