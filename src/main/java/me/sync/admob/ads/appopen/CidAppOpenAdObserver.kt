/*
 * Binds the generic observer to AppOpenAd ads and their app-open listener type.
 */
package me.sync.admob.ads.appopen

import com.google.android.gms.ads.appopen.AppOpenAd

import me.sync.admob.ads.interstitial.CidAdObserver

interface CidAppOpenAdObserver : CidAdObserver<AppOpenAd, CidAddOpenAdListener>
