package me.sync.callerid

/**
 * The ad slot of the after-call screen, driven by the fragment's lifecycle.
 */
typealias AfterCallAdsController = CompositeListener
