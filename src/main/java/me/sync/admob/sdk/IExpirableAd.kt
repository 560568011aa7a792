/*
 * An ad that can tell when it must be reloaded.
 */
package me.sync.admob.sdk

interface IExpirableAd {
    /**
     * True once the held ad is too old (or gone) and a new one should be loaded.
     */
    fun shouldGetNewAd(): Boolean
}
