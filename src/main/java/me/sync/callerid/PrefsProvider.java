/*
 * Offers an init step and access to a SharedPreferences instance.
 */
package me.sync.callerid;

import android.content.SharedPreferences;

public interface PrefsProvider {
    void init();

    SharedPreferences getPreferences();
}
