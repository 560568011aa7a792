/*
 * A no-argument callback that runs onAllowed when one is given, and otherwise shows the
 * forward-to-settings dialog for the denied permissions.
 */
package me.sync.callerid

import android.content.Context
import com.permissionx.guolindev.request.ForwardScope
import me.sync.sdkcallerid.R

class ForwardToSettingsAction(
    val onAllowed: (() -> Unit)?,
    val context: Context,
    val scope: ForwardScope,
    val deniedPermissions: List<String>,
) : () -> Unit {
  override fun invoke() {
    onAllowed?.invoke() ?: scope.showForwardToSettingsDialog(
        deniedPermissions,
        context.getString(R.string.cid_allow_phone_in_settings),
        context.getString(R.string.cid_permissions_action_allow),
        context.getString(R.string.cid_permissions_action_deny)
    )
  }
}
