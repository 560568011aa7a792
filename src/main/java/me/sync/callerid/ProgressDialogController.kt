/*
 * Shows and hides a non-cancelable progress dialog fragment on a FragmentActivity, holding the
 * instance it shows in the inherited launcher field.
 */
package me.sync.callerid

import androidx.fragment.app.FragmentActivity

class ProgressDialogController(
  private val activity: FragmentActivity
) : ActivityLauncherHolder(activity), Startable {
  override fun start() {
    val cancelable = false
    // If the fragment manager already holds a progress fragment, nothing is shown, so repeated
    // starts do not stack dialogs.
    ProgressDialogFragment
      .findFragment(activity.supportFragmentManager) ?: run {
      launcher?.dismissAllowingStateLoss()
      launcher = ProgressDialogFragment.newInstance(cancelable).also {
        it.show(activity.supportFragmentManager)
      }
    }
  }

  override fun hideProgress() {
    val progressFragment =
      ProgressDialogFragment.findFragment(activity.supportFragmentManager)
    // launcher is cleared only in the else branch; when the fragment is found in the manager, it
    // is dismissed but launcher keeps its old reference.
    if (progressFragment != null) {
      progressFragment.dismissAllowingStateLoss()
    } else {
      launcher?.dismissAllowingStateLoss()
      launcher = null
    }
  }
}
