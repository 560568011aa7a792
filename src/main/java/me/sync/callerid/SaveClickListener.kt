/*
 * Click handler for the after-SMS screen that ignores the clicked view and passes the tap to the
 * presenter's view model.
 */
package me.sync.callerid

import android.view.View

/**
 * "Save" on the after-SMS screen: opens the new-contact screen filled with the sender's data.
 */
internal class SaveClickListener(private val presenter: AfterSmsPresenter) : (View) -> Unit {
    override fun invoke(view: View) {
        presenter.viewModel.rejectCall()
    }
}
