/*
 * Menu actions keyed by resource id. Every Custom action uses id -1, so tell them apart by the
 * wrapped action.
 */
package me.sync.callerid

import me.sync.sdkcallerid.R

sealed class MenuAction(val id: Int) {
    object DoNotShowAction : MenuAction(R.id.cid_do_not_show)
    data class Custom(val action: CidAfterSmsAction) : MenuAction(-1)
    object WhyAmISeeingThisAction : MenuAction(R.id.cid_why_am_i_seeing_this)
    object HideSpamBlockerAction : MenuAction(R.id.cid_hide_spam_blocker)
    object SettingsAction : MenuAction(R.id.cid_menu_settings)
}
