/*
 * Click handler that ignores the clicked view and calls openLink on owner with value, with the
 * CidSetupFragment companion in scope.
 */
package me.sync.callerid

import android.view.View

internal class ViewClickCallback(
    private val owner: CidSetupFragment,
    private val value: String
) : (View) -> Unit {
    override fun invoke(view: View) {
        with(CidSetupFragment) { owner.openLink(value) }
    }
}
