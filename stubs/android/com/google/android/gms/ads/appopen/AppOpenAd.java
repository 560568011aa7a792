// Plain stand-in for Google Mobile Ads' AppOpenAd: load reports a new ad (or a failure) on the
// main looper; show tells its FullScreenContentCallback that it was shown (see StandInAds).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;

public class AppOpenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd() {
    }

    /**
     * Context, ad unit id and request go unused; the SDK requests an ad for the unit, but here
     * only StandInAds decides.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            final AppOpenAdLoadCallback loadCallback) {
        final LoadAdError error = StandInAds.takeLoadError();
        StandInAds.post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        StandInAds.show(this);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
