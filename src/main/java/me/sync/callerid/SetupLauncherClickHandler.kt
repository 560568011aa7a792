package me.sync.callerid

import android.view.View

internal class SetupLauncherClickHandler(
  private val host: AfterCallPresenter
) : Function1<View, Unit> {

  override fun invoke(v: View) {
    // Registration is cleared first, then setup is launched with the login forced, which reveals
    // the name.
    host.viewModel.clearRegistration()
    host.fragment.setupLauncher.launch(forceLogin = true)
  }
}
