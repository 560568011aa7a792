package me.sync.callerid

class MenuItemClickLambda(
    private val fragment: OwnerHolder
) : (DialogAction) -> Unit {

    /**
     * requireContext throws if the fragment is detached, so these branches must run while it is
     * attached.
     */
    override fun invoke(dialogAction: DialogAction) {
        when (dialogAction) {
            DialogAction.Dismiss -> {
                // The event is tracked before the confirmation dialog opens. Removal itself
                // happens only in RemoveNumberLambda.
                fragment.analyticsTracker.trackEvent("3_dots_menu_remove_click")
                SpamBlockerDialogFactory.createSpamBlockerDialog(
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
                fragment.actions.onActionClicked(
                    fragment.fragment.requireContext(),
                    dialogAction.action
                )
            }
        }
    }
}
