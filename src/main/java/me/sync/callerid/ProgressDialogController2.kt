/*
 * Shows and hides a single progress dialog fragment in a host fragment's child fragment manager,
 * found by a fixed tag. Both paths allow state loss, so calls made after state is saved do not
 * throw.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

open class ProgressDialogController2(fragment: BaseCallerIdFragment) {

    /**
     * The base getter always throws, so a subclass must override hostFragment before any method is
     * used. The constructor argument is not kept.
     */
    open val hostFragment: Fragment get() = throw NullPointerException()

    fun showProgressCancelable(cancelable: Boolean? = null) {
        val fragmentManager = hostFragment.childFragmentManager
        // A call made while a tagged dialog is found does nothing, even if cancelable differs.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? ProgressDialogFragment == null) {
            val fragment = ProgressDialogFragment()
            // A null cancelable leaves the dialog's default.
            cancelable?.let { fragment.isCancelable = it }
            hostFragment.childFragmentManager.beginTransaction().setReorderingAllowed(true)
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
        }
    }

    fun hideProgress() {
        val fragmentManager = hostFragment.childFragmentManager
        val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? ProgressDialogFragment
        fragment?.dismissAllowingStateLoss()
    }

    open fun release() {
        hideProgress()
    }

    companion object {
        const val FRAGMENT_TAG: String = "Cid-Progress-Fragment"
    }
}
