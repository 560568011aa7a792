/*
 * Parcelable settings for a setup screen's close button: an optional icon and a delay, which is
 * five by default.
 */
package me.sync.callerid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import me.sync.sdkcallerid.R

@Parcelize
internal data class SetupLayoutCloseButtonConfig(
    val iconResId: Int? = null,
    val delayTime: Int? = 5,
) : Parcelable {
    companion object Companion {
        /**
         * DEFAULT takes the builder's delay and sets the icon to cid_ic_back.
         */
        val DEFAULT = SetupLayoutCloseButtonConfigBuilder().run {
            iconResId = R.drawable.cid_ic_back
            SetupLayoutCloseButtonConfig(
                iconResId = iconResId,
                delayTime = delayTime
            )
        }
    }
}
