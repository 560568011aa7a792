/*
 * Forwards a click to the presenter's view model, ignoring which view was clicked.
 */
package me.sync.callerid

import android.view.View

/**
 * "Details" on the after-SMS screen: opens the sender's address-book entry.
 */
internal class DetailsClickListener(private val presenter: AfterSmsPresenter) : (View) -> Unit {
    override fun invoke(view: View) {
        presenter.viewModel.onContactInfo()
    }
}
