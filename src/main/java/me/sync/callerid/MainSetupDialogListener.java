/*
 * Receives cancel, continue and close actions from the main setup dialog.
 */
package me.sync.callerid;

public interface MainSetupDialogListener {

    void onMainSetupDialogCancel();

    void onMainSetupDialogContinue();

    void onMainSetupDialogClose();
}
