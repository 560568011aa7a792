/*
 * Builds and shows the after-SMS "more" popup again on every showMoreMenu call. The DialogAction
 * list decides which fixed entries are visible, and each Custom value adds one row. Every click
 * goes through one ItemSelectMapper to the MenuItemClickLambda bound to this helper.
 */
package me.sync.callerid

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.AdViewContainer
import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

/**
 * The "more" popup of the after-SMS screen: the host's custom actions first, then the SDK's own
 * entries the view model asked for.
 */
internal class MoreMenuHelper(
    val fragment: AfterSmsFragment,
    val actions: CallScreenController,
    val analyticsTracker: IAnalyticsTracker,
) {

    fun showMoreMenu(view: ImageView, menuItems: List<DialogAction>) {
        // An empty list shows nothing at all, not an empty popup.
        if (menuItems.isEmpty()) return
        val onMenuAction = ItemSelectMapper(MenuItemClickLambda(this))
        val context = ThemedContext(view.context)
        val inflater = context.getInflater()
        // Inflated without a parent, so the popup window holds the layout.
        val layout = inflater.inflate(R.layout.cid_menu_after_sms_more, null, false)
        val popupWindow = MenuPopupWindow(context, layout)

        popupWindow.setVisibility(R.id.cid_why_am_i_seeing_this, menuItems.contains(DialogAction.Continue))
        popupWindow.setItemClickListener(R.id.cid_why_am_i_seeing_this, PermissionEventAction(onMenuAction))
        popupWindow.setVisibility(R.id.cid_hide_spam_blocker, menuItems.contains(DialogAction.Cancel))
        popupWindow.setItemClickListener(R.id.cid_hide_spam_blocker) { onMenuAction(MenuAction.HideSpamBlockerAction) }
        popupWindow.setVisibility(R.id.cid_do_not_show, menuItems.contains(DialogAction.Dismiss))
        popupWindow.setItemClickListener(R.id.cid_do_not_show, EventDispatchLambda(onMenuAction))
        popupWindow.setVisibility(R.id.cid_menu_settings, menuItems.contains(DialogAction.Close))
        popupWindow.setItemClickListener(R.id.cid_menu_settings) { onMenuAction(MenuAction.SettingsAction) }

        val customActions = popupWindow.findViewById<ViewGroup>(R.id.cid_custom_actions)
        menuItems.filterIsInstance<DialogAction.Custom>().forEach { custom ->
            val item = inflater.inflate(R.layout.cid_item_view_after_sms_action, customActions, false)
            val icon = item.findViewById<ImageView>(R.id.cid_action_icon)
            val iconRes = custom.action.icon
            // An action without an icon hides the icon view, so the title stands alone.
            if (iconRes != null) icon.setImageResource(iconRes) else icon.visibility = View.GONE
            item.findViewById<TextView>(R.id.cid_action_title).setText(custom.action.text)
            val onClick = ViewClickHandler(onMenuAction, MenuAction.Custom(custom.action))
            // Custom rows run their action first and then close the popup themselves.
            item.setOnClickListener {
                onClick(it)
                popupWindow.dismiss()
            }
            // If the layout has no custom-actions container, the rows are built but never added.
            customActions?.addView(item)
        }

        // As on the after-call screen: with ads shown the menu drops down from the button.
        val adsStub = fragment.requireView().findViewById<AdViewContainer>(R.id.cid_after_sms_ads_stub)
        // With no ads container, or a GONE one, the popup opens through showMenu instead.
        if (adsStub != null && adsStub.visibility != View.GONE) {
            popupWindow.showAsDropDown(view)
        } else {
            popupWindow.showMenu(view)
        }
    }
}
