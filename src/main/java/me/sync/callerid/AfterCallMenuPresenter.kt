/*
 * Builds and shows the overflow popup of the after-call screen from a list of MenuItemType values.
 * Each type is mapped to a MenuItem singleton. Each row of the inflated cid_menu_after_call_more
 * layout is shown or hidden by whether its item is in that list. Each row gets a MenuItemAction
 * bound to one shared DialogStateHandler, which wraps a MenuItemClickHandler of this presenter.
 * The fragment's view must already exist because requireView is called, and the visibility of its
 * ad container decides how the popup is anchored.
 */
package me.sync.callerid

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.AdViewContainer
import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

class AfterCallMenuPresenter(
    val fragment: AfterCallFragment2,
    val viewModel: CallStateRepository,
    val analyticsTracker: IAnalyticsTracker
) {
    fun showMenu(view: ImageView, menuItems: List<MenuItemType>) {
        // An empty list returns before any view lookup, so nothing is inflated or shown.
        if (menuItems.isEmpty()) return
        val cid_after_call_ads_stub =
            fragment.requireView().findViewById<AdViewContainer>(R.id.cid_after_call_ads_stub)
        // Anything but GONE counts as visible, so an INVISIBLE ad container still selects the
        // drop-down placement below.
        val isAdsVisible = cid_after_call_ads_stub.visibility != View.GONE
        val handler = MenuItemClickHandler(this)
        // Types map to items of other names: BlockItemType shows DoNotShowItem and ReportItemType
        // shows WhyAmISeeingThisItem. The when is used as a value with no else branch, so each new
        // MenuItemType needs its own branch here.
        val items = menuItems.map {
            when (it) {
                MenuItemType.BlockItemType -> MenuItem.DoNotShowItem.INSTANCE
                MenuItemType.SettingsItemType -> MenuItem.HideSpamBlockerItem.INSTANCE
                MenuItemType.MoreItemType -> MenuItem.MenuSettingsItem.INSTANCE
                MenuItemType.ReportItemType -> MenuItem.WhyAmISeeingThisItem.INSTANCE
            }
        }
        val stateHandler = DialogStateHandler(handler)
        // This always holds here, since map keeps the size of the list already checked as
        // non-empty.
        if (items.isNotEmpty()) {
            val context = ThemedContext(view.context)
            val inflater = context.getInflater()
            val layout = inflater.inflate(R.layout.cid_menu_after_call_more, null, false)
            val popupWindow = MenuPopupWindow(context, layout)
            popupWindow.setVisibility(
                MenuItem.WhyAmISeeingThisItem.INSTANCE.menuItemId,
                items.contains(MenuItem.WhyAmISeeingThisItem.INSTANCE)
            )
            popupWindow.setItemClickListener(
                MenuItem.WhyAmISeeingThisItem.INSTANCE.menuItemId,
                MenuItemAction.Dismiss(stateHandler)
            )
            popupWindow.setVisibility(
                MenuItem.HideSpamBlockerItem.INSTANCE.menuItemId,
                items.contains(MenuItem.HideSpamBlockerItem.INSTANCE)
            )
            popupWindow.setItemClickListener(
                MenuItem.HideSpamBlockerItem.INSTANCE.menuItemId,
                MenuItemAction.Proceed(stateHandler)
            )
            popupWindow.setVisibility(
                MenuItem.DoNotShowItem.INSTANCE.menuItemId,
                items.contains(MenuItem.DoNotShowItem.INSTANCE)
            )
            popupWindow.setItemClickListener(
                MenuItem.DoNotShowItem.INSTANCE.menuItemId,
                MenuItemAction.ShowViewToChange(stateHandler)
            )
            popupWindow.setVisibility(
                MenuItem.MenuSettingsItem.INSTANCE.menuItemId,
                items.contains(MenuItem.MenuSettingsItem.INSTANCE)
            )
            // This row is addressed by R.id.cid_menu_settings directly, while the other rows use
            // their item's menuItemId.
            popupWindow.setItemClickListener(
                R.id.cid_menu_settings,
                MenuItemAction.OpenSettings(stateHandler)
            )


            // Tint the first entry of the menu with the theme color
            val titleView = (popupWindow.contentView as ViewGroup?)?.getChildAt(0) as? TextView
            val color = ContextCompat.getColor(context, R.color.cid_theme_main)
            titleView?.setTextColor(color)

            // With ads visible the popup drops down from the anchor view; otherwise
            // MenuPopupWindow.showMenu places it.
            if (isAdsVisible) {
                popupWindow.showAsDropDown(view)
            } else {
                popupWindow.showMenu(view)
            }
        }
    }
}
