/*
 * An ad whose resources are released by calling destroy.
 */
package me.sync.admob.sdk

interface IDesroyableAd {
    fun destroy()
}
