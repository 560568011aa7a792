/*
 * View with a continue button that can be enabled or disabled.
 */
package me.sync.callerid;

import android.view.View;

public interface ContinueButtonView {

    View getContinueButton();

    void setContinueEnabled(boolean enabled);
}
