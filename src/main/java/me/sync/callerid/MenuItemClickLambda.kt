package me.sync.callerid

internal class MenuItemClickLambda(
    private val fragment: MoreMenuHelper
) : (DialogAction) -> Unit {

    override fun invoke(dialogAction: DialogAction) {
        when (dialogAction) {
            DialogAction.Dismiss -> {
                // The analytics event is sent when the menu item is clicked, before the user
                // confirms the removal.
                fragment.analyticsTracker.trackEvent("3_dots_menu_remove_click")
                createSpamBlockerDialog(
                    fragment.fragment.requireContext(),
                    RemoveNumberLambda(fragment)
                ).show()
            }

            DialogAction.Cancel -> {
                fragment.actions.dismissCallUi()
            }

            DialogAction.Close -> {
                fragment.actions.stopRinging()
            }
            DialogAction.Continue -> {
                WhyAmISeeingThisDialog.createWhyAmISeeingThisDialog(
                    fragment.fragment.requireContext(),
                    OwnerRefreshCallback(fragment)
                ).show()
            }
            is DialogAction.Custom -> {
                fragment.actions.onAfterSmsAction(
                    fragment.fragment.requireContext(),
                    dialogAction.action
                )
            }
        }
    }
}
