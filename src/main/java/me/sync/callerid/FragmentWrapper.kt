/*
 * Adapts a BaseCallerIdFragment to ProgressDialogController2 by exposing that same fragment as the
 * host fragment.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

internal class FragmentWrapper(fragment: BaseCallerIdFragment) : ProgressDialogController2(fragment) {

    private val fragment: Fragment = fragment

    override val hostFragment: Fragment get() = fragment

}
