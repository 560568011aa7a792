package me.sync.callerid;

import android.content.res.Configuration;

/**
 * Receives the orientation as a flag, alongside the full configuration.
 */
public interface ConfigurationListener {
    void onConfigurationChanged(boolean isLandscape, Configuration configuration);
}
