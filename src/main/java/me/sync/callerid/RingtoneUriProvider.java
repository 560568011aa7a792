/*
 * Single-method source of a ringtone Uri, which may be null.
 */
package me.sync.callerid;

import android.net.Uri;

public interface RingtoneUriProvider {

    Uri getUri();
}
