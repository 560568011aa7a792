/*
 * Click handler that asks the presenter's view model to save the contact, passing the clicked
 * view's context along.
 */
package me.sync.callerid

import android.view.View

/**
 * The "save" tab of the missed-call screen: offers to add the caller to the address book.
 */
class SaveContactClickLambda(private val owner: AfterCallPresenter) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.viewModel.saveContact(view.context)
    }
}
