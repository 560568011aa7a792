/*
 * Starts an after-call ad only once the user is seen as present. invoke builds an AdLoader and a
 * screen-state flow from the fragment's context. If the fragment is added, it collects screen
 * states in the delegate's scope until one passes UserPresentPredicate. It then checks again that
 * the fragment is still added before calling checkAdsConditionAndStart, because the fragment may
 * have been detached while waiting.
 */
package me.sync.callerid

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.callerid.ads.ScreenStateFlow
import me.sync.callerid.ads.UserPresentPredicate
import me.sync.callerid.calls.flow.doOnNext

internal class AdLoadingLambda(
    private val fragment: AfterCallAdsDelegate,
    private val adContainer: AdViewContainer,
    private val loadingState: BannerAdLoadingState,
) : () -> Unit {
    override fun invoke() {
        val adLoader = AdLoader(fragment, adContainer, loadingState)
        // requireContext runs before the isAdded check, so invoke needs a fragment that is
        // attached.
        val screenStateFlow = ScreenStateFlow.observeScreenStateWithTimer(fragment.fragment.requireContext())
        val scope = fragment.scope
        val preCheck: () -> Boolean = { fragment.fragment.isAdded }
        // The first matching screen state starts the ad, if the pre-check still holds then
        if (preCheck()) {
            // take(1) ends the collection after the first matching state, so each invoke starts
            // the ad at most once.
            screenStateFlow
                .filter { UserPresentPredicate(it) }
                .take(1)
                .onEach {
                    delay(0L)
                }
                .doOnNext {
                    if (preCheck()) {
                        adLoader.checkAdsConditionAndStart()
                    }
                }
                .launchIn(scope)
        }
    }
}
