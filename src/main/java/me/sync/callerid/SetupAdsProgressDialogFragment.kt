/*
 * A setup dialog that animates an ads progress bar from 0 to 100 over a timeout taken from its
 * arguments. The view is inflated in onCreateView with the bar at zero. onViewCreated then starts
 * one coroutine in a reusable scope that steps the bar. onDestroyView cancels that job and clears
 * the scope, so the loop never touches a destroyed view. Cancelling the dialog is reported to the
 * host activity only when the activity implements SetupAdsProgressListener.
 */
package me.sync.callerid

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dagger.internal.Preconditions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.setup.adsprogress.SetupAdsProgressDialogView
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.sdkcallerid.R

class SetupAdsProgressDialogFragment : BaseDialogFragment() {
    companion object {
        const val defaultValue = 0
    }

    private val scope = ReusableCallerIdScope.create()

    /**
     * The field is volatile so that a cancel from onDestroyView sees the job most recently
     * launched in onViewCreated.
     */
    @Volatile
    internal var progressJob: Job? = null

    interface SetupAdsProgressListener {
        fun onSetupAdsProgressDialogClose()

        fun onSetupAdsProgressDialogCancel()

        fun onSetupAdsProgressDialogContinue()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // When the host activity does not implement the listener, the cancel is not reported to
        // anyone.
        val listener = activity as? SetupAdsProgressListener ?: return
        listener.onSetupAdsProgressDialogCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Resolves the fragment's dependencies from the setup activity's component
        val component = (requireActivity() as CidSetupActivity).component
        // Throws ClassCastException unless the host is a CidSetupActivity whose component is a
        // CidSetupComponent.
        val componentImpl = component as CidSetupComponent
        // The app-level component is taken from the setup activity's component.
        val parentComponent = componentImpl.appComponent
        parentComponent.iAnalyticsTracker.get()
        parentComponent.iAnalyticsTracker.get()

        val view = ThemedContextWrapper(requireContext()).getInflater()
            .inflate(R.layout.cid_dialog_ads_progress, container, false)

        view.findViewById<SetupAdsProgressDialogView>(R.id.cid_setup_ads_progress_view)
            .setProgress(0)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        progressJob?.cancel()
        scope.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val progressView = view
            .findViewById<SetupAdsProgressDialogView>(R.id.cid_setup_ads_progress_view)

        // The 3000 ms default applies only when the fragment has no arguments Bundle.
        val loadingTimeInMillis = arguments?.getLong("cid-ads-progress-timeout") ?: 3000L
        val progressMax = 100
        // Integer division gives the pause per step: 3000 / 100 = 30 ms, and any timeout below 100
        // ms gives a pause of 0.
        val delay = loadingTimeInMillis / progressMax

        // Any earlier job is cancelled first, so only one loop drives the bar at a time.
        progressJob?.cancel()
        progressJob = scope.launch {
            // The range 0..100 makes 101 steps, so the default run takes about 3030 ms.
            for (progress in 0..progressMax) {
                progressView.setProgress(progress)
                kotlinx.coroutines.delay(delay)
            }
        }
    }
}
