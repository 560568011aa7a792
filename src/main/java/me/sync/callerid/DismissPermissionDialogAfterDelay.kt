/*
 * Disables the Continue button of the permission dialog shown by the owner's setup fragment and
 * enables it again after a two-second one-shot timer. The earlier timer is cancelled first, so
 * repeated calls restart the delay.
 */
package me.sync.callerid

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.garranor.flowext.timer
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import me.sync.callerid.calls.flow.doOnNext
import me.sync.sdkcallerid.R

internal class DismissPermissionDialogAfterDelay(
 private val owner: CidSetupPopupActivityDelegate,
) : () -> Unit {
    override operator fun invoke() {
        val observer = owner.setupDelegate.contentView?.let { fragment ->
            ((fragment.dialog as? MaterialDialog)?.findViewById<View>(R.id.cid_permission_dialog_view) as ContinueButtonView?)
        } ?: return
        observer.setContinueEnabled(false)
        // Cancelling the stored job keeps an earlier timer from enabling the button before the new
        // delay ends.
        owner.taskCallback?.cancel()
        owner.taskCallback = timer(0, 2.toDuration(DurationUnit.SECONDS)).take(1)
            .doOnNext {
                observer.setContinueEnabled(true)
            }.launchIn(scope = owner.activity.scope)
    }
}
