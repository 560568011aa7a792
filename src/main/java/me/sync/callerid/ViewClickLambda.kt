/*
 * Click handler that forwards each view click to the presenter's view model.
 */
package me.sync.callerid

import android.view.View

class ViewClickLambda(private val owner: AfterCallPresenter) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.viewModel.onViewClicked()
    }
}
