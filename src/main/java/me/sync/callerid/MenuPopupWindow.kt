/*
 * A focusable, wrap-content popup around a menu view whose items are shown, hidden, looked up and
 * wired by id. Every helper casts the content view, so it must be a ViewGroup. showMenu places the
 * popup below its anchor and lifts it upward when the anchor lies in the lower half of the screen.
 */
package me.sync.callerid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

internal class MenuPopupWindow(context: Context, view: View,) : PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private val context: Context = context

    fun setVisibility(id: Int, visible: Boolean) {
        val viewGroup = contentView as ViewGroup
        viewGroup.findViewById<View>(id)?.apply {
            // GONE rather than INVISIBLE, so hidden items take no space in the menu.
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun <T : View> findViewById(id: Int): T? {
        val viewGroup = contentView as ViewGroup
        return viewGroup.findViewById<T>(id)
    }

    fun setItemClickListener(
            id: Int,
            action: () -> Unit
    ) {
        val viewGroup = contentView as ViewGroup
        viewGroup.findViewById<View>(id)?.apply {
            // The item's action runs first, and the popup is dismissed after it.
            setOnClickListener {
                action.invoke()
                dismiss()
            }
        }
    }

    fun showMenu(
        view: View,
        horizontalOffset: Float = 0f,
        verticalOffset: Float = 100f
    ) {

        val location = IntArray(2)
        view.getLocationInWindow(location)
        val anchorY: Int = location[1]

        val resources = context.resources

        val dm = resources.displayMetrics

        val half = dm.heightPixels / 2

        // Offsets are given in dp; the vertical one is negated so the popup rises by that amount,
        // e.g. 100dp at density 2 gives -200 px.
        var popupYOffset = -1 * convertDpToPixels(context, verticalOffset).toInt()
        var popupXOffset = convertDpToPixels(context, horizontalOffset).toInt()

        if (view.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the x offset becomes -(offset + screen width) in pixels.
            popupXOffset = (popupXOffset + dm.widthPixels) * -1
        }
        // Anchors below mid-screen get the upward offset; all others drop down directly under the
        // anchor with no vertical shift.
        if (anchorY > half) {
            showAsDropDown(
                view,
                popupXOffset,
                popupYOffset
            )
        } else {
            showAsDropDown(
                view,
                popupXOffset,
                0
            )
        }
    }
}
