/*
 * Drives the after-call screen shown when permissions are missing. start wires the click handlers
 * first and then observes the repository on the fragment's view lifecycle. Phone numbers fill the
 * overflow menu, any call-info emission hides the fragment content, and contact changes update the
 * call-state row. The enable button first closes the Unity activity or the host's non-SDK
 * activities, then launches permission setup in a cleared task, opening a new task only when the
 * setup launch mode is SingleTask.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.distinctUntilChanged
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.aftercall.view.regular.AfterCallEnablePermissionView
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidAfterCallViewConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity

internal class AfterCallPermissionPresenter(
    val fragment: AfterCallFragment2,
    private val view: AfterCallEnablePermissionView,
    val viewModel: CallStateRepository,
    config: CidAfterCallViewConfig,
    private val analyticsTracker: IAnalyticsTracker,
    private val applicationType: CidApplicationType
): AfterCallCallbacks {

    /**
     * Shares the fragment, repository and tracker with this presenter and renders the observed
     * phone numbers as the menu anchored to moreView.
     */
    private val menuPresenter = AfterCallMenuPresenter(
        fragment,
        viewModel,
        analyticsTracker
    )

    /**
     * Click setup runs first because it also sends the view-shown analytics event and sets
     * moreView visibility, before any observer can fire.
     */
    override fun start() {
        setupClickListeners()
        observeViewModel()
    }

    fun observeViewModel() {
        viewModel.phoneNumbers.observe(fragment.viewLifecycleOwner) { menuItems ->
            menuPresenter.showMenu(view.moreView, menuItems)
        }

        // The emitted value is ignored, so every callInfo emission hides the content.
        viewModel.callInfo.observe(fragment.viewLifecycleOwner) {
            fragment.hideContent()
        }

        // distinctUntilChanged drops repeated equal contact values, so the call-state row is only
        // redrawn when the contact actually changes.
        viewModel.contactLiveData.distinctUntilChanged()
            .observe(fragment.viewLifecycleOwner) {
                view.callStateView.setCallState(
                    it.callType,
                    it.callTimeStamp,
                    it.isBlockedContact,
                    true
                )
            }

    }

    fun setupClickListeners() {
        analyticsTracker.trackEvent("after_call_missing_permissions_view")

        // isCallActive is read once here, so moreView visibility does not follow later call-state
        // changes.
        view.moreView.isVisible = viewModel.isCallActive

        with(view) {
            closeButton.setDebounceClickListener {
                fragment.requireActivity().finish()
            }

            moreView.setDebounceClickListener {
                viewModel.onCallStarted()
            }

            enablePermissionButton.setDebounceClickListener {
                analyticsTracker.trackEvent("after_call_missing_permissions_click")
                val unityActivity = fragment.activeActivity.unityActivity
                // The Unity activity takes priority; the non-SDK activity is only finished when
                // there is no Unity activity and it is neither finishing nor destroyed.
                if (unityActivity != null) {
                    Debug.Log.d("Permission", "Kill unity activity")
                    try {
                        unityActivity.finish()
                    } catch (e: Exception) {
                        logError(e)
                    }
                } else {
                    fragment.activeActivity.notSdkActivity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { activity ->
                        try {
                            // finishAffinity closes this activity and the activities below it in
                            // the same task that share its affinity.
                            activity.finishAffinity()
                        } catch (e: Exception) {
                            logError(e)
                        }
                    }
                }

                val context = fragment.requireContext()
                // For example, a SingleTask launch mode makes newTask true, while any other mode
                // keeps setup in the current task, which is still cleared.
                val isSingleTaskMode =
                    CidSetupActivity.getSetupLaunchMode(context, applicationType) == CidSetupActivity.SetupLaunchMode.SingleTask

                fragment.enablePermissionSetupLauncher.launch(
                    clearTask = true,
                    newTask = isSingleTaskMode,
                    bundle = Bundle().apply {
                        // The setup screen receives this flag as true in its launch bundle.
                        putBoolean(
                            "key-setup-resume-app-on-success-dialog",
                            true,
                        )
                    }
                )

            }
        }
    }
}
