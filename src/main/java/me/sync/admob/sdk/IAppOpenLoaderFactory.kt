/*
 * Makes an app-open loader for one ad unit string.
 */
package me.sync.admob.sdk

interface IAppOpenLoaderFactory {
    fun createLoader(adUnit: String): ISingleAppOpenAdLoader
}
