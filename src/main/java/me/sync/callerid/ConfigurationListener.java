package me.sync.callerid;

import android.content.res.Configuration;

/**
 * Receives the picture-in-picture mode as a flag, alongside the full configuration.
 */
public interface ConfigurationListener {
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration);
}
