/*
 * Dialog that exposes its continue and close button views.
 */
package me.sync.callerid;

import android.view.View;

public interface ContinueDialogViews {

    View getContinueButton();

    View getCloseButton();
}
