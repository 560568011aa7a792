/*
 * Base for overlay dialogs that show a subclass-built view inside a swipeable ViewPager. onCreate
 * inflates the pager, wraps the custom view in CallerIdPagerAdapter and attaches fade and touch
 * listeners. It then makes the window a non-focusable overlay, placed at the top or centred when
 * another display is on. An orientation listener is enabled in onCreate and torn down, with the
 * page listener, in dismiss.
 */
package me.sync.callerid

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager.LayoutParams
import androidx.viewpager.widget.ViewPager
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.sdkcallerid.R

abstract class CustomViewDialog(context: Application, theme: Int) : Dialog(ThemedContext(context), theme) {

    private lateinit var customView: View
    private var isExternalDisplay = false
    private var layoutParams: LayoutParams? = null

    private var tag: String? = null
    internal var person: SbnPerson? = null

    private var presenter: ProgressListener? = null

    private var orientationListener: OrientationListener? = null

    private lateinit var viewPager: ViewPager
    private var pageChangeListener: ContentFadePageListener? = null

    fun setPresenter(presenter: ProgressListener) {
        this.presenter = presenter
    }

    /**
     * Returns a factory rather than a view; onCreate invokes it once per creation.
     */
    protected abstract fun createCustomView(): () -> View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelable off, neither the back key nor an outside touch cancels the dialog.
        this.setCancelable(false)

        val context = getContext()

        val inflater = context.getInflater()

        // Inflated without a parent, because the pager becomes the dialog's content view below.
        viewPager = inflater.inflate(R.layout.cid_view_callerid_main, null) as ViewPager
        customView = createCustomView().invoke()

        viewPager.adapter = CallerIdPagerAdapter(context, customView)
        viewPager.currentItem = 1

        setContentView(viewPager)

        pageChangeListener = ContentFadePageListener(viewPager, this)
        // Kept in a field so dismiss can remove the same listener again.
        viewPager.addOnPageChangeListener(pageChangeListener!!)

        val displayManager = getContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // True when any display other than the built-in one reports STATE_ON; true centres the
        // window, otherwise it sits at the top.
        isExternalDisplay = displayManager.displays.any {
            it.displayId != Display.DEFAULT_DISPLAY && it.state == Display.STATE_ON
        }

        val window = window!!
        val params = window.attributes

        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on; older releases
        // use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = LayoutParams.TYPE_SYSTEM_ERROR
        }


        // From O these flags are added to the existing ones; before O they replace them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.flags = params.flags or LayoutParams.FLAG_NOT_FOCUSABLE or
                    LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_SHOW_WHEN_LOCKED
        } else {
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    LayoutParams.FLAG_SHOW_WHEN_LOCKED
        }

        params.width = LayoutParams.MATCH_PARENT
        params.height = LayoutParams.WRAP_CONTENT
        params.format = PixelFormat.TRANSPARENT
        params.gravity = if (isExternalDisplay) Gravity.CENTER else Gravity.TOP
        layoutParams = params

        orientationListener = OrientationListener(getContext())
        orientationListener?.enable()

        viewPager.setOnTouchListener(DialogTouchListener(this, viewPager))
    }

    /**
     * If dismiss runs before onCreate, pageChangeListener is still null, so the lateinit viewPager
     * is never read.
     */
    override fun dismiss() {
        orientationListener?.disable()
        orientationListener = null
        pageChangeListener?.let {
            viewPager.removeOnPageChangeListener(it)
        }
        super.dismiss()
    }

    /**
     * Forwards a value to onOrientationChanged only when it differs from the last one, so a run of
     * 90, 90, 180 reaches it twice.
     */
    class OrientationListener(context: Context) : OrientationEventListenerBase(context) {
        /**
         * Starting at ORIENTATION_UNKNOWN lets the first value other than that one through.
         */
        private var lastOrientation = ORIENTATION_UNKNOWN
        override fun onOrientationChange(orientation: Int) {
            if (lastOrientation == orientation)
                return
        
            Debug.Log.v("ActiveCallDialog", "onOrientationChanged: orientation: $orientation")
            onOrientationChanged(orientation)
            lastOrientation = orientation
        }


    }
}
