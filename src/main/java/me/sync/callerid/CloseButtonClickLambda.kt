/*
 * Click handler that passes every close-button tap to the presenter's view model.
 */
package me.sync.callerid

import android.view.View

internal class CloseButtonClickLambda(private val owner: AfterCallPresenter2) : (View) -> Unit {
    override fun invoke(it: View) {
        owner.viewModel.onCloseClick()
    }
}
