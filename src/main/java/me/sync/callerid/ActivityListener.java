/*
 * Callback that receives an Activity instance from its caller.
 */
package me.sync.callerid;

import android.app.Activity;

public interface ActivityListener {

    void onActivity(Activity activity);

}
