/*
 * Controller that can also refresh and exposes a PermissionSetupPopupDialogFragment as its
 * content.
 */
package me.sync.callerid;

public interface CallScreenController2 extends Controller {

    void refresh();

    PermissionSetupPopupDialogFragment getContentView();
}
