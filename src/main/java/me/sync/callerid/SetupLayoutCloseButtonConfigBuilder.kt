/*
 * Holds close-button fields; it starts with no icon and a delay of 5.
 */
package me.sync.callerid

/**
 * Fields of a SetupLayoutCloseButtonConfig; delayTime is in seconds.
 */
internal class SetupLayoutCloseButtonConfigBuilder {
    var iconResId: Int? = null
    var delayTime: Int? = 5
}
