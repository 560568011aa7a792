/*
 * Mirrors AppOpenEvent for interstitial ads, with the same cases, kinds and toString formats, but
 * Loaded carries an InterstitialAd. InterstitialLoader emits the kind-1 load results and
 * InterstitialFullScreenCallback the kind-2 show events, each wrapped in Event.
 */
package me.sync.admob.ads.appopen.loader

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import me.sync.admob.common.CommonUtils

// kind is 1 for load results and 2 for full-screen content events
sealed class InterstitialEvent(val kind: Int) {
    
    object Impression: InterstitialEvent(2)
    
    object Clicked: InterstitialEvent(2)
    
    /***************************************************************************
     OnAdLoaded
     **************************************************************************/
    data class Loaded(val interstitialAd: InterstitialAd, val createdAt: Long): InterstitialEvent(1) {
        /**
         * Names the output after the SDK callback, OnAdLoaded, instead of the data class default.
         */
        override fun toString(): String {
            return "OnAdLoaded(interstitialAd=$interstitialAd, createdAt=$createdAt)"
        }
    }
    
    /***************************************************************************
     OnAdFailedToLoad
     **************************************************************************/
    data class FailedToLoad(
        val adError: LoadAdError? = null,
        val throwable: Throwable? = null,
        val createdAt: Long = CommonUtils.currentEpochSeconds()
    ): InterstitialEvent(1), Comparable<FailedToLoad> {
        /**
         * Sorting uses createdAt only, so failures with equal timestamps compare as 0 while
         * equals, generated from all three fields, can still tell them apart.
         */
        override fun compareTo(other: FailedToLoad): Int {
            return createdAt.compareTo(other.createdAt)
        }
        /**
         * createdAt shows the default taken when the instance was built unless the caller passed
         * one.
         */
        override fun toString(): String {
            return "OnAdFailedToLoad(adError=$adError, throwable=$throwable, createdAt=$createdAt)"
        }
    }
    
    /**
     * Empty is grouped with the show events as kind 2, yet neither InterstitialLoader nor
     * InterstitialFullScreenCallback emits it.
     */
    object Empty: InterstitialEvent(2)
    
    /***************************************************************************
     OnAdDismissedFullScreenContent
     **************************************************************************/
    object Dismissed: InterstitialEvent(2)
    
    
    object Shown: InterstitialEvent(2)
    
    
    /***************************************************************************
     OnAdFailedToShowFullScreenContent
     **************************************************************************/
    data class FailedToShow(val adError: AdError?): InterstitialEvent(2) {
        override fun toString(): String {
            return "OnAdFailedToShowFullScreenContent(adError=$adError)"
        }
    }
}
