package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.interstitial.InterstitialAd

/** Listener interface for interstitial ad load results and full-screen intents. */
internal interface CidInterstitialAdListener : CidAdListener<InterstitialAd>
