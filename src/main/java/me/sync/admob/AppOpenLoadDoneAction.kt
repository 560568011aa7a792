/*
 * Logs the completion of an app-open ad load through the loader; the result argument is never
 * read.
 */
package me.sync.admob

import me.sync.admob.ads.appopen.loader.AppOpenEvent
import me.sync.admob.ads.appopen.loader.CidAppOpenAdSingleAdLoader

internal class AppOpenLoadDoneAction(private val loader: CidAppOpenAdSingleAdLoader) {
    suspend operator fun invoke(result: AppOpenEvent) {
        loader.log("loadAd: DONE")
    }
}
