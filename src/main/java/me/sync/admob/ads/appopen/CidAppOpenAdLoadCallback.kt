/*
 * Fixes the generic ad load callback to the SDK's AppOpenAd type.
 */
package me.sync.admob.ads.appopen

import com.google.android.gms.ads.appopen.AppOpenAd

import me.sync.admob.ads.interstitial.CidAdLoadCallback

interface CidAppOpenAdLoadCallback : CidAdLoadCallback<AppOpenAd>
