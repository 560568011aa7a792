/*
 * Decides whether the current ad should be loaded ahead of time.
 */
package me.sync.admob.sdk

interface IShouldPreloadAdCondition {
    fun shouldPreloadCurrentAd(): Boolean
}
