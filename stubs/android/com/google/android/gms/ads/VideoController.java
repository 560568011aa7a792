// Plain stand-in for Google Mobile Ads' VideoController. Stand-in ads carry no video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Does nothing here; the SDK's mute mutes the ad's video.
     */
    public void mute(boolean mute) {
    }
}
