/*
 * Defines the app open ad events that AppOpenLoader and AppOpenFullScreenCallback wrap in Event
 * and push into an EventStream. Load results carry the loaded AppOpenAd or the failure, each with
 * a creation time, and the show-side cases mirror FullScreenContentCallback methods.
 */
package me.sync.admob.ads.appopen.loader

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import me.sync.admob.common.CommonUtils

// kind is 1 for load results and 2 for full-screen content events
sealed class AppOpenEvent(val kind: Int) {
    
    /**
     * createdAt comes from the caller; AppOpenLoader passes CommonUtils.currentEpochSeconds()
     * taken at load time.
     */
    data class Loaded(val appOpenAd: AppOpenAd, val createdAt: Long): AppOpenEvent(1) {
        
        override fun toString(): String {
            return "OnAdLoaded(appOpenAd=$appOpenAd, createdAt=$createdAt)"
        }
    }
    
    data class FailedToLoad(
        val adError: LoadAdError? = null,
        val throwable: Throwable? = null,
        val createdAt: Long = CommonUtils.currentEpochSeconds()
    ): AppOpenEvent(1), Comparable<FailedToLoad> {
        
        /**
         * Ordering uses createdAt alone, so two failures with equal timestamps compare as 0 even
         * when their errors differ.
         */
        override fun compareTo(other: FailedToLoad): Int {
            return createdAt.compareTo(other.createdAt)
        }
        
        override fun toString(): String {
            return "OnAdFailedToLoad(adError=$adError, throwable=$throwable, createdAt=$createdAt)"
        }
    }
    
    object Clicked: AppOpenEvent(2)
    
    /***************************************************************************
     OnAdFailedToShowFullScreenContent
     **************************************************************************/
    data class FailedToShow(val adError: AdError?): AppOpenEvent(2) {
        
        override fun toString(): String {
            return "OnAdFailedToShowFullScreenContent(adError=$adError)"
        }
    }
    
    /***************************************************************************
     OnAdDismissedFullScreenContent
     **************************************************************************/
    object Dismissed: AppOpenEvent(2)
    
    object Impression: AppOpenEvent(2)
    
    object Shown: AppOpenEvent(2)
    
    /**
     * Empty counts as kind 2 although it reports neither a load nor a show.
     */
    object Empty: AppOpenEvent(2)
}
