/*
 * Invoking the launcher runs callInitMobileAds inside withIoContext, so callers reach it from a
 * suspend function.
 */
package me.sync.admob

import me.sync.admob.ads.CidAdInitializer
import me.sync.admob.common.flow.withIoContext

public class AdInitializerLauncher(private val initializer: CidAdInitializer) {
    public suspend operator fun invoke() {
        withIoContext {
            initializer.callInitMobileAds()
        }
    }
}
