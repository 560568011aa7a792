// Plain stand-in for Google Mobile Ads' NativeAd: a loaded native ad with plain text assets, a
// plain icon and a 16:9 image as its media.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class NativeAd {
    private final String adUnitId;

    private NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Used by the stand-in AdLoader. */
    public static NativeAd create(String adUnitId) {
        return new NativeAd(adUnitId);
    }

    /**
     * The texts and rating are fixed here and never null; the SDK gives the loaded ad's assets,
     * which may be null.
     */
    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "Test ad body";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.GRAY);
            }
        };
    }

    public MediaContent getMediaContent() {
        final VideoController videoController = new VideoController();
        return new MediaContent() {
            @Override
            public float getAspectRatio() {
                return 16f / 9f;
            }

            @Override
            public boolean hasVideoContent() {
                return false;
            }

            @Override
            public VideoController getVideoController() {
                return videoController;
            }

            @Override
            public Drawable getMainImage() {
                return new ColorDrawable(Color.LTGRAY);
            }
        };
    }

    /**
     * Does nothing here; the SDK frees the ad's resources.
     */
    public void destroy() {
    }

    @Override
    public String toString() {
        return "NativeAd(" + adUnitId + ")";
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
