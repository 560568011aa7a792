/*
 * Builds a layout that pairs a light or dark illustration with the SDK app icon, the app name and
 * a toggle icon that flips while the view is on screen. Child views are found lazily on first use,
 * and that first use happens in init right after inflation. Attaching to a window starts a
 * one-second timer flow in the view's scope, which alternates the toggle drawable. Detaching
 * clears that scope.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garranor.flowext.repeat
import com.garranor.flowext.timer

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.scan

import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.common.setSdkAppIcon
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class HowToEnablePermissionImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var job: Job? = null

    /**
     * Lookups are deferred to first access. That access must come after the inflate in init, or
     * findViewById returns null for these ids.
     */
    private val imageViewLazy = unsafeLazy {
        findViewById<ImageView>(R.id.cid_draw_on_top_image)
    }

    private val logoImageViewLazy = unsafeLazy {
        findViewById<ImageView>(R.id.cid_ic_logo)
    }

    private val appNameTextViewLazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_app_name)
    }

    private val toggleImageViewLazy = unsafeLazy {
        findViewById<ImageView>(R.id.cid_ic_toggle)
    }

    private val appNameTextView: TextView get() = appNameTextViewLazy.value

    /**
     * Re-evaluated on each read: dark mode picks the dark drawable and anything else picks the
     * light one. init reads it only once, so the mode at construction time is the one shown.
     */
    private val imageResId: Int get() = run {
        val context = this.context
        if (!context.isDarkMode) {
            R.drawable.cid_how_to_permission_light
        } else R.drawable.cid_how_to_permission_dark
    }

    private val imageView: ImageView
        get() = imageViewLazy.value

    private val logoImageView: ImageView
        get() = logoImageViewLazy.value

    private val toggleImageView: ImageView
        get() = toggleImageViewLazy.value

    internal fun setToggleImage(enabled: Boolean) {
        val resId = if (enabled) {
            R.drawable.cid_ic_toggle_enabled
        } else R.drawable.cid_ic_toggle_disabled
        toggleImageView.setImageResource(resId)
    }

    /**
     * One scope serves every attach: detach clears it, and the next attach launches a new job into
     * it.
     */
    private val scope = ReusableCallerIdScope.create()

    init {
        inflate(
            context,
            R.layout.cid_view_how_to_enable_permssion_image,
            this
        )
        imageView.setImageResource(imageResId)
        logoImageView.setSdkAppIcon()
        appNameTextView.text = context.getSdkApplicationName()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Cancel any earlier job before starting a new one, so a repeated attach never runs two
        // timers. The new flow begins with scan's seed false, so the toggle shows disabled first
        // and then alternates.
        job?.cancel()

        // Flip the toggle image once per second while attached
        job = timer(0, 1000L.milliseconds)
            .repeat()
            .scan(false) { acc, _ -> !acc }
            .doOnNext { enabled ->
                setToggleImage(enabled)
            }
            .launchIn(scope)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the scope stops the toggle flow on detach. job stays set and is cancelled again
        // on the next attach.
        scope.clear()
    }
}
