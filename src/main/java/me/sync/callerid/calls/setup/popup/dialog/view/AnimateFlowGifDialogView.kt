/*
 * Keeps all of the parent's setup and only switches to a GIF layout, which the parent's init
 * inflates through this layoutId override.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

import android.content.Context
import android.util.AttributeSet

import me.sync.sdkcallerid.R

class AnimateFlowGifDialogView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimateFlowDialogView(context, attrs, defStyleAttr) {

    override val layoutId: Int
        get() = R.layout.cid_view_dialog_animated_flow_gif
}
