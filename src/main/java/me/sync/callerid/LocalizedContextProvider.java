/*
 * Text receiver that also wraps a base Context, formats string resources with arguments, and has
 * an init step.
 */
package me.sync.callerid;

import android.content.Context;

public interface LocalizedContextProvider extends TextReceiver {

    Context wrapContext(Context baseContext);

    String getFormattedString(int resId, Object... formatArgs);

    void init();
}
