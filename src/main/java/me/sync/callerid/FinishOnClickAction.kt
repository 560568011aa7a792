/*
 * View click action that finishes the fragment's host activity, but only when isClickable was
 * true.
 */
package me.sync.callerid

import android.view.View

class FinishOnClickAction(
    private val isClickable: Boolean,
    private val fragment: AfterCallFragment2
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (isClickable) fragment.requireActivity().finish()
    }
}
