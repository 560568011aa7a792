/*
 * Binds a progress dialog controller to a setup fragment. Starting it calls showProgressCancelable
 * with false.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

internal class FragmentVisibilityController(
    private val fragment: CallerIdBaseSetupFragment
) : ProgressDialogController2(fragment),
    Startable {

    override val hostFragment: Fragment
        get() = fragment

    override fun start() {
        showProgressCancelable(false)
    }
}
