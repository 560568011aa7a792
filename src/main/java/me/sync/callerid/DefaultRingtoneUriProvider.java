/*
 * Injected singleton that returns the system default notification sound URI.
 */
package me.sync.callerid;

import android.media.RingtoneManager;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DefaultRingtoneUriProvider implements RingtoneUriProvider {

    @Inject
    public DefaultRingtoneUriProvider() {
    }

    @Override
    public final Uri getUri() {
        Uri uri = null;
        try {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } catch (Exception e) {
            // Any exception is logged and null is returned, so callers must handle a null URI.
            ErrorLogger.logError(e);
        }
        return uri;

    }
}
