/*
 * Adapts the ads consent use case to the ConsentRequester2 interface, passing the activity and
 * start callback straight through and forwarding each consent result to the caller.
 */
package me.sync.callerid.calls.setup

import android.app.Activity
import javax.inject.Inject
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.RequestAdsConsentUseCase
import me.sync.callerid.ConsentRequester2

class CidConsentDelegate @Inject constructor(
    private val useCase: RequestAdsConsentUseCase
) : ConsentRequester2 {
    override fun requestConsent(
        activity: Activity,
        onStart: () -> Unit,
        onResult: (ConsentResult) -> Unit,
    ) {
        useCase.requestConsent(activity, onStart) { onResult(it) }
    }
}
