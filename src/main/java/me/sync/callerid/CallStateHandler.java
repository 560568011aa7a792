/*
 * Handler for the setup popup activity that also takes popup permission dialog and configuration
 * callbacks and reports analyzing and screening states.
 */
package me.sync.callerid;

import me.sync.callerid.sdk.CidSetupPopupActivity;

public interface CallStateHandler extends ActivityHandler<CidSetupPopupActivity>, PermissionSetupPopupDialogFragment.PopupPermissionDialogListener, ConfigurationListener {
    boolean isAnalyzing();
    boolean isScreeningEnabled();
}
