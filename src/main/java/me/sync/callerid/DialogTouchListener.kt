/*
 * Moves the dialog's window vertically by the finger's travel since the touch went down.
 */
package me.sync.callerid

import android.app.Dialog
import android.view.MotionEvent
import android.view.View

/**
 * Lets the user drag the caller view up and down the screen. The events are not consumed, so
 * horizontal swipes still reach the pager, which closes the view.
 */
internal class DialogTouchListener(
    private val dialog: Dialog,
    private val view: View,
) : View.OnTouchListener {

    private var initialY = 0
    private var initialTouchY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val window = dialog.window ?: return false
        val params = window.attributes
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialY = params.y
                initialTouchY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Raw screen coordinates are used because the view moves with the window. Example:
                // window at y 200, touch down at 500, finger now at 560 gives y 260.
                params.y = initialY + (event.rawY - initialTouchY).toInt()
                window.attributes = params
            }
        }
        return false
    }
}
