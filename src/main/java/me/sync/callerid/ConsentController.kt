package me.sync.callerid

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.admob.sdk.ActivityDestroyedException
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.debug.Debug

/**
 * Shows the ads consent form over the setup screen bound to it. A result that arrives after the
 * screen was unbound is dropped.
 */
class ConsentController @Inject constructor(
    @ApplicationContext private val context: Context,
    private val consentRequester: ConsentRequester2,
    private val consentManager: ICidAdsConsentManager,
) : ConsentPresenter {

    private var boundView: PermissionScreenNavigator? = null

    /** Counts requests, so a reset drops the answer of the one pending. */
    private var requestId = 0

    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")
    }

    override fun release() {
        Debug.Log.d(TAG, "release: ${hashCode()}")
        reset()
    }

    override fun bind(model: PermissionScreenNavigator) {
        boundView = model
    }

    /**
     * Unbinds the screen and cancels the pending request.
     */
    override fun reset() {
        boundView = null
        requestId++
    }

    override fun getView(): PermissionScreenNavigator? = boundView

    override fun showConsent(callback: () -> Unit, onResult: (ConsentResult) -> Unit) {
        val activity = when (val view = boundView) {
            is Activity -> view
            is Fragment -> view.activity
            else -> null
        }
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            onResult(ConsentResult.Error(error = ActivityDestroyedException))
            return
        }
        val id = ++requestId
        Debug.Log.d(TAG, "showConsent: canRequestAds: ${consentManager.canRequestAds}")
        consentRequester.requestConsent(activity, callback) { result ->
            if (id == requestId) {
                onResult(result)
            } else {
                Debug.Log.d(TAG, "showConsent: dropped: $result")
            }
        }
    }

    private companion object {
        const val TAG = "ConsentController"
    }
}
