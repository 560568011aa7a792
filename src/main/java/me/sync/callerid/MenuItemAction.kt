/*
 * Binds one fixed MenuItem to the dialog state handler as a ready-made click action.
 */
package me.sync.callerid

/**
 * The click action of one entry of the after-call "more" menu: reports that entry to the state
 * handler.
 */
sealed class MenuItemAction(
    private val stateHandler: DialogStateHandler,
    private val item: MenuItem,
) : () -> Unit {

    /**
     * Every call reports the same item again; nothing records earlier clicks.
     */
    override fun invoke() {
        stateHandler(item)
    }

    /**
     * Each subclass fixes its item: Dismiss reports WhyAmISeeingThisItem, Proceed reports
     * HideSpamBlockerItem, ShowViewToChange reports DoNotShowItem and OpenSettings reports
     * MenuSettingsItem.
     */
    class Dismiss(stateHandler: DialogStateHandler) :
        MenuItemAction(stateHandler, MenuItem.WhyAmISeeingThisItem.INSTANCE)

    class Proceed(stateHandler: DialogStateHandler) :
        MenuItemAction(stateHandler, MenuItem.HideSpamBlockerItem.INSTANCE)

    class ShowViewToChange(stateHandler: DialogStateHandler) :
        MenuItemAction(stateHandler, MenuItem.DoNotShowItem.INSTANCE)

    class OpenSettings(stateHandler: DialogStateHandler) :
        MenuItemAction(stateHandler, MenuItem.MenuSettingsItem.INSTANCE)
}
