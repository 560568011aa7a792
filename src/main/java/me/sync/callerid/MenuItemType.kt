/*
 * Four kinds; the view model decides which of them appear.
 */
package me.sync.callerid

/**
 * The entries the view model asks the after-call "more" menu to show.
 */
enum class MenuItemType {
    BlockItemType,
    SettingsItemType,
    MoreItemType,
    ReportItemType,
}
