// Plain stand-in for Google Mobile Ads' AdView: a banner view; loadAd reports to its AdListener on
// the main looper and, on success, shows a plain placeholder of the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError error = StandInAds.takeLoadError();
        StandInAds.post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            removeAllViews();
            View banner = new View(getContext());
            banner.setBackgroundColor(Color.LTGRAY);
            float density = getResources().getDisplayMetrics().density;
            // With no size set, this falls back to BANNER, unlike the real AdView, which throws
            // IllegalStateException if loadAd comes before the size and ad unit id are set.
            AdSize size = adSize != null ? adSize : AdSize.BANNER;
            addView(banner, new LayoutParams(
                    (int) (size.getWidth() * density), (int) (size.getHeight() * density)));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
