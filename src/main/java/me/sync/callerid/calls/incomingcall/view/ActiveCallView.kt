/*
 * Inflates the active-call layout into this ConstraintLayout and tints its background with the
 * main background colour from the SDK colour scheme.
 */
package me.sync.callerid.calls.incomingcall.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.sdkcallerid.R

internal class ActiveCallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.cid_view_active_call, this)

        val colorScheme = SdkTheme.getColorScheme(context)
        // The scheme is read once, when the view is constructed.
        setBackgroundColorTint(colorScheme.mainBg.color)
    }
}
