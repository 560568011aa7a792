/*
 * Click handler that clears the view model's registration, then relaunches setup through the
 * fragment's launcher.
 */
package me.sync.callerid

import android.view.View

internal class SetupLaunchClickLambda(private val owner: AfterCallPresenter2) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.viewModel.clearRegistration()
        owner.fragment.setupLauncher.launch(null, null, true)
    }
}
