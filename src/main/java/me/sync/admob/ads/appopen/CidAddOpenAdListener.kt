/*
 * Fixes the generic ad listener contract to the SDK's AppOpenAd type.
 */
package me.sync.admob.ads.appopen

import com.google.android.gms.ads.appopen.AppOpenAd

import me.sync.admob.ads.interstitial.CidAdListener

interface CidAddOpenAdListener : CidAdListener<AppOpenAd>
