/*
 * Translates each menu action into the dialog action passed to onAction, and custom items carry
 * their own action through.
 */
package me.sync.callerid

class ItemSelectMapper(
    private val onAction: (DialogAction) -> Unit,
) : (MenuAction) -> Unit {

    override operator fun invoke(item: MenuAction) {
        // This when is an expression with no else, so a new MenuAction case needs its own branch
        // here before the code compiles.
        val dialogAction = when (item) {
            MenuAction.DoNotShowAction -> DialogAction.Dismiss
            MenuAction.HideSpamBlockerAction -> DialogAction.Cancel
            MenuAction.SettingsAction -> DialogAction.Close
            MenuAction.WhyAmISeeingThisAction -> DialogAction.Continue
            is MenuAction.Custom -> DialogAction.Custom(item.action)
        }
        onAction(dialogAction)
    }
}
