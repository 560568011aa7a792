package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.interstitial.InterstitialAd

/** Observer for interstitial ad lifecycle. */
internal interface CidInterstitialAdObserver : CidAdObserver<InterstitialAd, CidInterstitialAdListener>
