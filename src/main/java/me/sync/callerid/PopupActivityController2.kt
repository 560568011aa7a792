/*
 * Decides whether to show the setup help popup over a permission screen and starts it after a
 * remote-configured delay through a main-thread handler. showPopupActivity may first show a toast
 * naming the app. It then applies canShowPopup, a step-2 filter for animated and
 * picture-in-picture modes, and a one-shot skip flag set by skipNextPopup. Visibility is tracked
 * in a StateFlow that showPopupActivity sets and hidePopupActivity clears. Hiding also cancels
 * pending delayed work and finishes the popup activity if it is the active one.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.common.hasPipPermission
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.common.isPipEnabled
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug.Log
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupPopupActivity
import me.sync.callerid.sdk.isGame
import me.sync.sdkcallerid.R

@Singleton
internal class PopupActivityController2 @Inject constructor(
    @ApplicationContext private val context: Context,
    private val activeActivity: ActiveActivity,
    private val sdkInternalSettingsRepository: CallerIdSettings,
    private val applicationType: CidApplicationType,
) : PopupActivityController {
    /**
     * startDelayed receives this handler, and hidePopupActivity clears everything still queued on
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val popupVisible = MutableStateFlow(false)

    /**
     * This is read once at construction, so later remote changes to the overlay mode do not change
     * toast behaviour. A null mode counts as not Toast here, unlike in getPopupMode.
     */
    private val isToastMode = sdkInternalSettingsRepository.getRemoteConfig().permissionsOverlayMode == HelpDisplayType.Toast
    /**
     * When isEnabled is false, the next call that reaches the check is swallowed; with autoEnable
     * true, that same call turns it back on.
     */
    private var isEnabled = true
    private var autoEnable = true

    override fun showPopupActivity(activity: FragmentActivity, step: Int) {

        if(isToastMode){
            val stringAppName = CallerIdSdk.getString(R.string.cid_find_app, context.getSdkApplicationName())

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.toast(stringAppName, Toast.LENGTH_LONG)
            } else {
                // Before Android 11 the toast is centred when picture-in-picture is possible,
                // through PiP mode or the game showPip path; otherwise it keeps the default
                // position.
                val isPip = context.hasPipPermission &&
                        context.isPipEnabled &&
                        getPopupMode() == HelpDisplayType.PictureInPicture

                val isGameMode = isToastMode &&
                        applicationType.isGame() &&
                        context.hasPipPermission &&
                        context.isPipEnabled &&
                        sdkInternalSettingsRepository.getRemoteConfig().showPip == true


                if(!(isGameMode || isPip)){
                    activity.toast(stringAppName, Toast.LENGTH_LONG)
                }else {
                    activity.toast(stringAppName, Toast.LENGTH_LONG, Gravity.CENTER)
                }
            }
        }


        // When the current mode is Toast and the game PiP exception does not apply, canShowPopup
        // fails and the toast above is the only help shown.
        if (!canShowPopup(activity)) {
            Log.v(TAG, "showPopupActivity: skip")
            return
        }

        // On step 2, animated and picture-in-picture modes never get the popup. For example, step
        // 2 with AnimatedFlow returns here, while step 1 with the same mode continues.
        if (!canShowPopup(activity) || (step == 2 && (getPopupMode() == HelpDisplayType.AnimatedHowTo
                    || getPopupMode() == HelpDisplayType.AnimatedFlow
                    || getPopupMode() == HelpDisplayType.AnimatedFlowGif
                    || getPopupMode() == HelpDisplayType.PictureInPicture))) {
            Log.v(TAG, "showPopupActivity: step :$step skip")
            return
        }

        if (!isEnabled) {
            Log.v(TAG, "showPopupActivity: disabled: skip : autoEnable = $autoEnable")
            if (autoEnable) {
                Log.v(TAG, "enable")
                isEnabled = true
            }
            return
        }
        Log.v(TAG, "showPopupActivity")
        // tryEmit on a MutableStateFlow always succeeds, so the visible flag is set before the
        // delayed start fires.
        popupVisible.tryEmit(true)

        val remoteConfig = sdkInternalSettingsRepository.getRemoteConfig()
        CidSetupPopupActivity.startDelayed(context, step, mainHandler, remoteConfig.permissionsOverlayDelayMils)
        // Passing 0 for both animations suppresses the transition animation.
        activity.overridePendingTransition(0, 0)

    }

    override fun isPopupShowing(): Boolean {
        return popupVisible.value
    }

    /**
     * Returns true for a game app on CidSetupActivity in DirectToPermissions mode. Otherwise,
     * Toast mode (including a null remote mode) allows the popup only for games with PiP
     * permission, PiP enabled and showPip true. Every other mode allows it.
     */
    private fun canShowPopup(activity: FragmentActivity): Boolean {

        if (applicationType == CidApplicationType.Game && activity is CidSetupActivity) {
            val mode = SetupMainUiModeProvider(sdkInternalSettingsRepository, activity).getSetupMode()
            if (mode == SetupMode.DirectToPermissions)
                return true
        }


        if (getPopupMode() == HelpDisplayType.Toast) {
            if(applicationType.isGame()
                && context.hasPipPermission
                && context.isPipEnabled
                && sdkInternalSettingsRepository.getRemoteConfig().showPip == true
            ) {
                return true
            }
            return false
        }
        return true
    }

    /**
     * Arms the one-shot skip. The next showPopupActivity that passes the earlier checks returns
     * without showing and, because autoEnable is true, re-enables the popup.
     */
    override fun skipNextPopup() {
        Log.v(TAG, "enable")
        isEnabled = false
        autoEnable = true
    }

    override fun getVisibleState(): MutableStateFlow<Boolean> {
        return popupVisible
    }

    override fun hidePopupActivity() {
        Log.v(TAG, "hidePopupActivity")
        popupVisible.tryEmit(false)
        // Passing null removes every pending callback and message on this handler, so a delayed
        // start still queued here never runs.
        mainHandler.removeCallbacksAndMessages(null)
        val curActivity = activeActivity.activity
        if (curActivity is CidSetupPopupActivity) {
            curActivity.finish()
        }
    }

    private fun getPopupMode(): HelpDisplayType {
        // A missing remote mode falls back to Toast.
        return sdkInternalSettingsRepository.getRemoteConfig().permissionsOverlayMode ?: HelpDisplayType.Toast
    }

    companion object {
        private const val TAG = "CidSetupPopupActivityController"
    }
}
