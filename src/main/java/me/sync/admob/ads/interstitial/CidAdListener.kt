/*
 * Merges ad load results and full-screen intent callbacks into one listener type.
 */
package me.sync.admob.ads.interstitial

interface CidAdListener<Ad>: CidAdLoadCallback<Ad>,
    CidFullScreenIntentListener
