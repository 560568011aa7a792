// Test hooks of the plain Google Mobile Ads stand-in; the real SDK has no such class. By default
// every load succeeds; a test may make the next load fail, and dismisses a shown full-screen ad by
// hand, the way a user would close it. Results arrive on the main looper, as with the real SDK.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class StandInAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static Integer nextLoadErrorCode;
    private static Object shownAd;

    private StandInAds() {
    }

    /** The next load of any ad fails with [errorCode] (e.g. AdRequest.ERROR_CODE_NO_FILL). */
    public static synchronized void failNextLoad(int errorCode) {
        nextLoadErrorCode = errorCode;
    }

    /** Closes the full-screen ad on screen, if any: its callback gets onAdDismissedFullScreenContent. */
    public static void dismissShownAd() {
        final Object ad;
        synchronized (StandInAds.class) {
            ad = shownAd;
            shownAd = null;
        }
        if (ad != null) {
            post(() -> {
                FullScreenContentCallback callback = callbackOf(ad);
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        }
    }

    public static synchronized void reset() {
        nextLoadErrorCode = null;
        shownAd = null;
    }

    /** The error the current load ends with, or null when it succeeds; a set failure is used once. */
    public static synchronized LoadAdError takeLoadError() {
        Integer code = nextLoadErrorCode;
        nextLoadErrorCode = null;
        if (code == null) {
            return null;
        }
        return new LoadAdError(code, "Stand-in load failure " + code, ERROR_DOMAIN);
    }

    /**
     * Shows a full-screen ad: its callback gets onAdShowedFullScreenContent, and onAdImpression in a
     * later main-looper message, as the real ad reports its impression once drawn.
     */
    public static void show(final Object ad) {
        synchronized (StandInAds.class) {
            shownAd = ad;
        }
        post(() -> {
            FullScreenContentCallback callback = callbackOf(ad);
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            post(() -> {
                FullScreenContentCallback later = callbackOf(ad);
                if (later != null) {
                    later.onAdImpression();
                }
            });
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static FullScreenContentCallback callbackOf(Object ad) {
        if (ad instanceof InterstitialAd) {
            return ((InterstitialAd) ad).getFullScreenContentCallback();
        }
        if (ad instanceof AppOpenAd) {
            return ((AppOpenAd) ad).getFullScreenContentCallback();
        }
        return null;
    }
}
