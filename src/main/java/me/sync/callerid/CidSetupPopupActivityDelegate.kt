/*
 * Runs the setup popup activity, which either shows the how-to-enable-permission content view,
 * enters picture-in-picture with an animated hint, or finishes. setupPopup finishes at once unless
 * the popup controller reports it showing. Otherwise it posts a 300 ms check that calls
 * showContentViewOrDialog, and it finishes the activity on the first false visible state or on the
 * destroy broadcast. The PiP path sets its layout, enters PiP, builds overlay bitmaps on IO and
 * cycles three images with an endless animator. onDestroy clears pending handler posts and that
 * animator, and isInPipMode gates the dialog refresh in onConfigurationChanged.
 */
package me.sync.callerid

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.enterPIPMode
import me.sync.callerid.calls.common.applicationIcon
import me.sync.callerid.calls.common.hasPipPermission
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.common.isPipEnabled
import me.sync.callerid.calls.common.setFullScreen
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.BroadcastFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.whenResumed
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.setup.popup.dialog.CidSetupOverlayTriggerConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidSetupPopupActivity
import me.sync.callerid.sdk.isGame
import me.sync.sdkcallerid.R

/**
 * Acts as the CidSetupPopupActivity's lifecycle handler, so the activity forwards creation,
 * configuration, PiP and dialog callbacks here.
 */
internal class CidSetupPopupActivityDelegate @Inject constructor(
    private val repository: CallerIdSettings,
    private val popupController: PopupActivityController,
    internal val setupDelegate: CallScreenController2,
    private val analyticsTracker: InternalAnalyticsTracker,
    internal val activity: CidSetupPopupActivity,
    private val applicationType: CidApplicationType,
    configProvider: SetupLaunchHelper,
    private val gameSetupConfigProvider: CidGameSetupConfigProvider
) : CallStateHandler {

    /**
     * Width-to-height ratio 34:19 passed on every enterPIPMode call, both the first one and the
     * re-entry when the image is tapped.
     */
    private val pipAspectRatio = Rational(34, 19)
    /**
     * Main-thread handler for the delayed PiP check and image reveal; onDestroy removes all of its
     * posts.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * At most one animator is kept: showPipContentView cancels any previous one before creating
     * the next.
     */
    private var pipAnimator: ValueAnimator? = null
    /**
     * Set only after enterPIPMode returned true; it suppresses the dialog refresh in
     * onConfigurationChanged and is what isScreeningEnabled reports.
     */
    private var isInPipMode: Boolean = false

    /**
     * The permission dialog's continue button stays disabled while this runs.
     */
    internal var taskCallback: Job? = null

    /**
     * All creation work is delegated to setupPopup; the saved state is not read.
     */
    override fun onCreate(
        activity: CidSetupPopupActivity,
        savedInstanceState: Bundle?
    ) {
        setupPopup(activity)
    }

    /**
     * Intentionally empty, as are onStop and handleActivityResult; cleanup happens in onDestroy.
     */
    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    private var job: Job? = null

    fun setupPopup(activity: CidSetupPopupActivity) {
        Debug.Log.v(TAG, "onCreate")
        // With no popup showing, the activity ends before any handler post or flow is registered.
        if (!popupController.isPopupShowing()) {
            activity.finish()
            return
        }

        // The decision runs 300 ms later; runDelayedPipCheck re-checks that the activity is still
        // alive, since it may have finished meanwhile.
        handler.postDelayed({ runDelayedPipCheck(activity, this) }, 300)

        // Only the first false emission counts, so finish is called once; the collection lives in
        // activity.scope and stops with it.
        popupController.getVisibleState()
            .filter { !it }
            .take(1)
            .doOnNext { activity.finish() }
            .launchIn(activity.scope)

        // Any other component can close the popup by sending this broadcast action; only the first
        // receipt is handled.
        BroadcastFlow.create(activity, IntentFilter("me.sync.callerid.sdk.ACTION_DESTROY_POPUP"))
            .take(1)
            .doOnNext { activity.finish() }
            .launchIn(activity.scope)
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        Debug.Log.v(TAG, "onPictureInPictureModeChanged: showPipContentView: isInPipMode: $isInPictureInPictureMode")
        // Posted on every PiP change, entering or leaving; it reveals the image that
        // showPipContentView left invisible.
        handler.postDelayed({showPipImage(this)}, 500)

        // The close button is hidden while in PiP and shown otherwise; if the PiP layout is not
        // set, findViewById returns null and nothing changes.
        if (isInPictureInPictureMode) {
            activity.findViewById<ImageView>(R.id.cid_pip_close)?.changeVisibility(View.INVISIBLE)
        } else {
            activity.findViewById<ImageView>(R.id.cid_pip_close)?.changeVisibility(View.VISIBLE)
        }
    }

    override fun isScreeningEnabled(): Boolean {
        return isInPipMode
    }

    /**
     * Analysis is considered in progress for as long as the setup controller reports running.
     */
    override fun isAnalyzing(): Boolean {
        return setupDelegate.isRunning()
    }

    /**
     * Reads the step extra with -1 as default; takeIf keeps only 1 or 2. A missing extra gives -1,
     * which becomes null and yields false, and 2 also yields false. Only 1 returns true.
     */
    private fun isStepOneRequested(): Boolean {
        val step = activity.intent.getIntExtra("cid_key_step", -1)
            .takeIf {
                it == 1
                        || it == 2
            }
        return step == 1
    }

    /**
     * Chooses between the permission dialog, the PiP view or finishing, in that priority, then
     * records the silent-mode flag in every branch.
     */
    private fun showContentViewOrDialog() {
        Debug.Log.v(TAG, "showContentViewOrDialog")

        // The dialog is wanted only while setup is running but not yet ready, and only if the
        // remote trigger config asks for it; a null config falls back to DEFAULT.
        val showHowToEnablePermissionDialog =
            if (
                    !setupDelegate.isReady() &&
                    setupDelegate.isRunning()
            ) {
                val showOnContinueClicked = (repository.remoteConfig.overlayDialogTriggerConfig
                    ?: CidSetupOverlayTriggerConfig.DEFAULT).showOnContinueClicked

                showOnContinueClicked
            } else {
                false
            }

        // PiP needs both the PiP permission and PiP enabled. PictureInPicture mode always
        // qualifies, while Toast mode qualifies only for games whose remote showPip is true, with
        // null counting as false.
        val showPipContentView = when {
            activity.hasPipPermission
                    && activity.isPipEnabled
                    && repository.remoteConfig.permissionsOverlayMode == HelpDisplayType.PictureInPicture -> {
                true
            }

            repository.remoteConfig.permissionsOverlayMode == HelpDisplayType.Toast
                    && applicationType.isGame()
                    && activity.hasPipPermission
                    && activity.isPipEnabled -> {
                repository.remoteConfig.showPip ?: false

            }

            else -> {
                false
            }
        }
        var isPipEntered = false
        // Both the dialog and PiP branches require step 1; any other step ends the activity.
        if (showHowToEnablePermissionDialog && isStepOneRequested()) {
            Debug.Log.v(TAG, "show howToEnablePermissionDialog")
            setupDelegate.start()
            // Once the content view is resumed, DismissPermissionDialogAfterDelay takes over
            // closing the dialog.
            setupDelegate.contentView?.whenResumed(
                scope = activity.scope,
                onResumed = DismissPermissionDialogAfterDelay(this@CidSetupPopupActivityDelegate)
            )
        } else if (showPipContentView && isStepOneRequested()) {
            Debug.Log.v(TAG, "show pip")
            analyticsTracker.firebaseHelper?.logMessage(" showPipContentView")

            // Full screen is applied before the PiP layout is set and PiP is entered.
            activity.setFullScreen()

            isPipEntered = showPipContentView()

            if (!isPipEntered) {
                activity.finish()
            } else {
                isInPipMode = true
            }
        } else {
            activity.finish()
        }

        Debug.Log.v(TAG, "trackPipShown: $isPipEntered")
        // Silent mode becomes true only when PiP was actually entered; the dialog and finish
        // branches write false.
        repository.setSilentMode(isPipEntered)
    }

    /**
     * Returns false without starting any bitmap work if PiP entry fails, and the callers then
     * finish the activity. requireNotNull throws if the PiP layout lacks the image or close view.
     */
    private fun showPipContentView(): Boolean {
        Debug.Log.v(TAG, "showPipContentView")
        activity.setContentView(R.layout.cid_activity_pip_enable_permission)

        val pipImage = requireNotNull(activity.findViewById<ImageView>(R.id.cid_pip_image))
        pipImage.changeVisibility(View.INVISIBLE)

        val pipClose = requireNotNull(activity.findViewById<ImageView>(R.id.cid_pip_close))
        pipClose.changeVisibility(View.INVISIBLE)

        // Tapping close ends the activity; tapping the image re-enters PiP with the same ratio.
        pipClose.setDebounceClickListener {
            activity.finish()
        }

        pipImage.changeVisibility(View.INVISIBLE)

        pipImage.setDebounceClickListener {
            Debug.Log.v(TAG, "enterPiPMode")

            activity.enterPIPMode(pipAspectRatio)
        }

        Debug.Log.v(TAG, "enterPiPMode")

        if (!activity.enterPIPMode(pipAspectRatio)) {
            return false
        }

        // Both bitmaps are built off the main thread. Either may be null when the app icon is
        // missing, in which case setImageBitmap clears that frame.
        activity.scope.launch {
            val bitmap1 = withIoContext {
                createOverlayBitmap(this@CidSetupPopupActivityDelegate, activity, R.drawable.cid_pip_image_1)
            }

            val bitmap2 = withIoContext {
                createOverlayBitmap(this@CidSetupPopupActivityDelegate, activity, R.drawable.cid_pip_image_2)
            }

            pipAnimator?.removeAllUpdateListeners()
            pipAnimator?.cancel()
            pipAnimator = null

            // The value runs from 0 to 3 over 3000 ms, and 0, 1 and 2 pick the three frames. The
            // final value 3 matches no branch, so the last frame stays until the restart. The
            // cycle repeats until onDestroy cancels it.
            pipAnimator = ValueAnimator.ofInt(0, 3).apply {
                duration = 3000
                addUpdateListener {
                    when (it.animatedValue as Int) {
                        0 -> {
                            pipImage.setImageBitmap(bitmap1)
                        }

                        1 -> {
                            pipImage.setImageBitmap(bitmap2)
                        }

                        2 -> {
                            pipImage.setImageResource(R.drawable.cid_pip_image_3)
                        }
                    }
                }

                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
        return true
    }

    /**
     * Outside PiP, a configuration change refreshes the running setup view and re-attaches the
     * delayed dismissal. Unlike the first decision, it does not check isReady.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        Debug.Log.v(TAG, "onConfigurationChanged $configuration")
        Debug.Log.v(TAG, "isPipMode $isInPipMode")

        if (!isInPipMode) {
            val showHowToEnablePermissionDialog = (repository.remoteConfig.overlayDialogTriggerConfig
                ?: CidSetupOverlayTriggerConfig.DEFAULT).showOnContinueClicked

            if (showHowToEnablePermissionDialog) {
                if (isStepOneRequested()) {
                    Debug.Log.v(TAG, "show howToEnablePermissionDialog")
                    if (setupDelegate.isRunning()) {
                        setupDelegate.refresh()
                        setupDelegate.contentView?.whenResumed(
                            scope = activity.scope,
                            onResumed = DismissPermissionDialogAfterDelay(this@CidSetupPopupActivityDelegate)
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        // Dropping all posts keeps the delayed PiP check and the image reveal from touching a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        pipAnimator?.removeAllUpdateListeners()
        pipAnimator?.cancel()
        pipAnimator = null
    }

    override fun onPopupPermissionDialogCancel() {
        Debug.Log.v(TAG, "onHowToPermissionDialogCancel")
        activity.finish()
    }

    /**
     * Tracks the click and then offers PiP only for games with the PiP permission, PiP enabled,
     * remote showPip true and step 1. The overlay mode is not consulted, and silent mode is
     * written only on the PiP attempt; a plain finish leaves it unchanged.
     */
    override fun onPopupPermissionDialogContinue() {
        Debug.Log.v(TAG, "onHowToPermissionDialogContinue")
        analyticsTracker.trackEvent("draw_over_permission_clicked")

        Debug.Log.v(TAG, "showAdditionalPipOrFinish")

        val showPipContentView = when {
            applicationType.isGame() && activity.hasPipPermission && activity.isPipEnabled -> {
                repository.remoteConfig.showPip ?: false
            }

            else -> {
                false
            }
        }

        if ((showPipContentView && isStepOneRequested())) {
            Debug.Log.v(TAG, "showAdditionalPipOrFinish: show pip")

            activity.setFullScreen()

            val isPipEntered = showPipContentView()

            if (!isPipEntered) {
                Debug.Log.v(TAG, "showAdditionalPipOrFinish: show pip : finish")
                Debug.Log.v(TAG, "trackPipShown: $isPipEntered")
                repository.setSilentMode(isPipEntered)

                activity.finish()
            } else {
                isInPipMode = true

                Debug.Log.v(TAG, "trackPipShown: $isPipEntered")
                repository.setSilentMode(isPipEntered)
            }
        } else {
            Debug.Log.v(TAG, "showAdditionalPipOrFinish: finish")
            activity.finish()
        }
    }

    private companion object {
        private const val TAG = "CidSetupPopupActivityDelegate"

        /**
         * Returns null when the app has no icon; otherwise it returns a copy of the base image
         * with the icon and app name drawn on it. Example: for a 1000x600 base, the icon is 80x80
         * at (60, 222). The 45-px bold name is drawn with x = 60+80+20 = 160 and baseline y =
         * 222+55 = 277.
         */
        fun createOverlayBitmap(
            delegate: CidSetupPopupActivityDelegate,
            activity: CidSetupPopupActivity,
            resId: Int
        ): Bitmap? {
            var baseBitmap: Bitmap? = null
            var overlayBitmap: Bitmap? = null
            var resultBitmap: Bitmap? = null

            baseBitmap = BitmapFactory.decodeResource(activity.resources, resId)
            val icon = activity.applicationIcon

            if (icon != null) {
                val overlaySize = baseBitmap!!.width * 0.08f
                // The icon square is 8% of the base width, truncated to whole pixels.
                overlayBitmap = Bitmap.createBitmap(
                    overlaySize.toInt(),
                    overlaySize.toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val overlayCanvas = Canvas(overlayBitmap!!)
                icon.setBounds(0, 0, overlayCanvas.width, overlayCanvas.height)
                icon.draw(overlayCanvas)

                overlayBitmap?.let {
                    Debug.Log.v(TAG, "overlayImage: size ${it.width}")
                    Debug.Log.v(TAG, "baseImage: size ${baseBitmap!!.width}")

                    val appName = activity.getSdkApplicationName()

                    val leftOffset = (baseBitmap!!.width * 0.06f)
                    val topOffset =
                        leftOffset + (baseBitmap!!.width * 0.08f) + (baseBitmap!!.width * 0.02f)
                    val verticalOffset = baseBitmap!!.height * 0.37f + baseBitmap!!.width * 0.055f
                    val watermarkLeftOffset = baseBitmap!!.width * 0.06f
                    val watermarkTopOffset = baseBitmap!!.height * 0.37f
                    val color = activity.resources.getColor(R.color.cid_white_black)
                    val textSize = baseBitmap!!.width * 0.045f

                    resultBitmap =
                        Bitmap.createBitmap(baseBitmap!!.width, baseBitmap!!.height, baseBitmap!!.config)

                    val resultCanvas = Canvas(resultBitmap!!)
                    resultCanvas.drawBitmap(baseBitmap!!, 0f, 0f, null)
                    resultCanvas.drawBitmap(
                        overlayBitmap!!,
                        watermarkLeftOffset,
                        watermarkTopOffset,
                        null
                    )

                    val textPaint = Paint().apply {
                        this.color = color
                        this.textSize = textSize
                        this.typeface = Typeface.DEFAULT_BOLD
                    }

                    // The value named topOffset is passed as the x coordinate and verticalOffset
                    // as the baseline y.
                    resultCanvas.drawText(appName, topOffset, verticalOffset, textPaint)
                    Debug.Log.v(TAG, "resultImage: size ${resultBitmap!!.width}")
                }
            }

            return resultBitmap
        }

        /**
         * Runs from the 300 ms post. It skips work if the activity is finishing or destroyed, and
         * a BadTokenException from window operations is logged rather than rethrown.
         */
        private fun runDelayedPipCheck(
            activity: CidSetupPopupActivity,
            delegate: CidSetupPopupActivityDelegate
        ) {
            try {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    delegate.showContentViewOrDialog()
                }
            } catch (e: WindowManager.BadTokenException) {
                Debug.Log.e(TAG, "Failed to enter Picture-in-Picture mode", e)
            }
        }

        /**
         * Reveals the PiP image after the mode change; if the view is absent, nothing happens.
         */
        private fun showPipImage(delegate: CidSetupPopupActivityDelegate) {
            delegate.activity.findViewById<ImageView>(R.id.cid_pip_image)
                ?.changeVisibility(View.VISIBLE)
        }
    }
}
