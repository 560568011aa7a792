/*
 * A loader that can start loading an ad before it is needed.
 */
package me.sync.admob.sdk

interface PreloadCapableAdLoader {
    fun preload()
}
