// Plain stand-in for Google Mobile Ads' InterstitialAd: load reports a new ad (or a failure) on
// the main looper; show tells its FullScreenContentCallback that it was shown (see StandInAds).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    /**
     * Context, unit id and request go unused here.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        final LoadAdError error = StandInAds.takeLoadError();
        StandInAds.post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Ignored here; the SDK applies it when showing the ad.
     */
    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void show(Activity activity) {
        StandInAds.show(this);
    }
}
