/*
 * String constants used as analytics event names, each reporting that a particular screen or
 * dialog was shown.
 */
package me.sync.callerid

/**
 * Analytics event names of the game setup's first screens.
 */
internal object AnalyticEvents {
    const val CID_MAIN_SCREEN_SHOWN = "sdk_main_screen_shown"
    const val MAIN_SHIP_DONT_MISS_SCREEN_SHOWN = "sdk_main_ship_dont_miss_screen_shown"
    const val CID_LOYAL_CLUB_DIALOG_SHOWN = "sdk_loyal_club_dialog_shown"
}
