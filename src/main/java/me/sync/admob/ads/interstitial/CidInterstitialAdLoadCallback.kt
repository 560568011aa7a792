package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.interstitial.InterstitialAd

/** Load callback for interstitial ads. */
internal interface CidInterstitialAdLoadCallback : CidAdLoadCallback<InterstitialAd>
