/*
 * Turns a chosen after-call menu entry into an action on the presenter's fragment or view model.
 */
package me.sync.callerid

/**
 * Acts on the entry chosen in the after-call "more" menu. Entries are matched by their menu id.
 */
class MenuItemClickHandler(private val presenter: AfterCallMenuPresenter) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val fragment = presenter.fragment
        // Any MenuItem that carries one of these ids takes that branch; an unknown id does
        // nothing.
        when (item.menuItemId) {
            MenuItem.WhyAmISeeingThisItem.INSTANCE.menuItemId -> {
                // The dialog's callback opens the features page through the fragment's navigation.
                WhyAmISeeingThisDialog.createWhyAmISeeingThisDialog(fragment.requireContext()) {
                    fragment.navigation.openFeaturesPage()
                }.show()
            }
            MenuItem.HideSpamBlockerItem.INSTANCE.menuItemId -> {
                presenter.viewModel.hideSpamBlocker()
            }
            MenuItem.DoNotShowItem.INSTANCE.menuItemId -> {
                // The click is tracked before the confirm dialog is shown, so it counts even if
                // the user backs out.
                presenter.analyticsTracker.trackEvent("3_dots_menu_remove_click")
                createSpamBlockerDialog(fragment.requireContext(), StopCallback(presenter)).show()
            }
            MenuItem.MenuSettingsItem.INSTANCE.menuItemId -> {
                presenter.viewModel.onSettingsClick()
            }
        }
    }
}
