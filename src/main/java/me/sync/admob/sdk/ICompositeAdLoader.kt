/*
 * Preloads ads through the composite loader and releases them on destroy.
 */
package me.sync.admob.sdk

interface ICompositeAdLoader {
    /**
     * Loads an ad ahead of time, when the preload condition allows it.
     */
    fun preload()

    fun destroy()
}
